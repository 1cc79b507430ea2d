/*
 * Concrete AdItemView subclass that inflates the ad image layout into itself, looks up imageView1,
 * wires its tap to imageView1Click and supplies the feedback service. Construction registers the
 * view with its own notifier. Inflation, from build or from onFinishInflate when the view comes
 * from XML, then fires that notifier so onViewChanged binds the views. Callers should create
 * instances through build so the views exist before loadData is called.
 */
package com.lorritix.pianostave.views.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.service.ad.impl.AdFeedBackServiceImpl_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdItemView_ extends AdItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AdItemView_(Context context) {
        super(context);
        init_();
    }

    public AdItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static AdItemView build(Context context) {
        AdItemView_ instance = new AdItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation to one pass, because build calls onFinishInflate directly and
        // the framework may call it again when the view is inflated from XML.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_fragment_advertising_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier only while registering, then restores the previous one so
        // enclosing components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adFeedBackService = AdFeedBackServiceImpl_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static AdItemView build(Context context, AttributeSet attrs) {
        AdItemView_ instance = new AdItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up by id in the freshly inflated layout; if the id is absent the field stays null
        // and no click is wired.
        imageView1 = (ImageView) hasViews.findViewById(R.id.imageView1);
        if (imageView1 != null) {
            imageView1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AdItemView_.this.imageView1Click();
                }
            });
        }
    }

}
