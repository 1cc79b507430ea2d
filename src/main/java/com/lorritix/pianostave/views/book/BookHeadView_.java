/*
 * Concrete BookHeadView subclass that inflates the book header layout, looks up the tabs, dividers
 * and ad banner, wires the two buttons to hotClick and allClick, and supplies the feedback
 * service. The fragment constructor runs the parent constructor first, so baseFragment is already
 * set when views bind. build inflates at once; onViewChanged then binds the fields and calls
 * initView last, since initView needs headAdvertisingView.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.service.ad.impl.AdFeedBackServiceImpl_;
import com.lorritix.pianostave.views.find.HeadAdvertisingView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookHeadView_ extends BookHeadView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BookHeadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BookHeadView_(Context context, BaseFragment baseFragment) {
        super(context, baseFragment);
        init_();
    }

    public static BookHeadView build(Context context, BaseFragment baseFragment) {
        BookHeadView_ instance = new BookHeadView_(context, baseFragment);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second inflation when onFinishInflate runs both from build and from the
        // framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_book_head, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's own notifier, which is swapped back out afterwards so
        // outer components keep theirs; the feedback service is fetched from the context here,
        // before any loadData call can use it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adFeedBackService = AdFeedBackServiceImpl_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BookHeadView build(Context context, AttributeSet attrs) {
        BookHeadView_ instance = new BookHeadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        divideline_all = (ImageView) hasViews.findViewById(R.id.divideline_all);
        btn_hot = (Button) hasViews.findViewById(R.id.btn_hot);
        headAdvertisingView = (HeadAdvertisingView) hasViews.findViewById(R.id.headAdvertisingView);
        btn_all = (Button) hasViews.findViewById(R.id.btn_all);
        divideline_hot = (ImageView) hasViews.findViewById(R.id.divideline_hot);
        // The null checks let a layout without these buttons still bind; the tap then simply has
        // no handler.
        if (btn_hot != null) {
            btn_hot.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    BookHeadView_.this.hotClick();
                }
            });
        }
        if (btn_all != null) {
            btn_all.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    BookHeadView_.this.allClick();
                }
            });
        }
        // Runs after every lookup so the banner field is bound before initView uses it.
        initView();
    }

}
