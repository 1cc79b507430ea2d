/*
 * Concrete BookLocalDetailsHeadView subclass that inflates the local details layout, binds the
 * progress label, video button, star layout and ad banner, and routes video button taps to
 * videoOpenClick. Instances come from build, which inflates at once; views inflated from XML get
 * the same binding through onFinishInflate. Unlike the other headers it fetches no feedback
 * service.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.views.find.HeadAdvertisingView;
import com.lorritix.pianostave.views.find.StarLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookLocalDetailsHeadView_ extends BookLocalDetailsHeadView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BookLocalDetailsHeadView_(Context context) {
        super(context);
        init_();
    }

    public BookLocalDetailsHeadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static BookLocalDetailsHeadView build(Context context) {
        BookLocalDetailsHeadView_ instance = new BookLocalDetailsHeadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation and binding to one pass even if onFinishInflate is called
        // twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_head_book_local_details, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this view's notifier for registration, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BookLocalDetailsHeadView build(Context context, AttributeSet attrs) {
        BookLocalDetailsHeadView_ instance = new BookLocalDetailsHeadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned by id from the inflated layout; an id that is not present leaves its
        // field null.
        progerssText = (TextView) hasViews.findViewById(R.id.progerssText);
        videoOpen = (Button) hasViews.findViewById(R.id.videoOpen);
        starLayout = (StarLayout) hasViews.findViewById(R.id.starLayout);
        headAdvertisingView = (HeadAdvertisingView) hasViews.findViewById(R.id.headAdvertisingView);
        // The tap is wired only if the layout contains videoOpen.
        if (videoOpen != null) {
            videoOpen.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    BookLocalDetailsHeadView_.this.videoOpenClick();
                }
            });
        }
    }

}
