/*
 * Inflates the head layout into itself and binds the annotated fields and click handlers of
 * YamahaBookHeadView. Construction registers the object with its own OnViewChangedNotifier.
 * onFinishInflate then inflates the layout once and has that notifier call onViewChanged, which
 * looks up the views and wires their clicks to itemClick. The static build methods call
 * onFinishInflate directly, so instances made in code are ready at once, while XML inflation
 * reaches the same path through the framework callback.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.views.find.StarLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YamahaBookHeadView_ extends YamahaBookHeadView implements HasViews, OnViewChangedListener {

    /**
     * Stops the layout from being inflated twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public YamahaBookHeadView_(Context context) {
        super(context);
        init_();
    }

    public YamahaBookHeadView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static YamahaBookHeadView build(Context context) {
        YamahaBookHeadView_ instance = new YamahaBookHeadView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_head_yamaha_book, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // swapped in only for that call and the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static YamahaBookHeadView build(Context context, AttributeSet attrs) {
        YamahaBookHeadView_ instance = new YamahaBookHeadView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the layout; such a field stays null,
        // and the click wiring below skips views that are absent.
        starLayout = (StarLayout) hasViews.findViewById(R.id.starLayout);
        recommendBookIcon = (ImageView) hasViews.findViewById(R.id.recommendBookIcon);
        bookName = (TextView) hasViews.findViewById(R.id.bookName);
        View view_recommendBookIcon = hasViews.findViewById(R.id.recommendBookIcon);
        if (view_recommendBookIcon != null) {
            view_recommendBookIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick();
                }
            });
        }
        View view_state = hasViews.findViewById(R.id.state);
        if (view_state != null) {
            view_state.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick();
                }
            });
        }
    }

}
