/*
 * Binds ItemSelectLineView to view_item_select_line. It inflates the layout on the first
 * onFinishInflate, stores the found text view in itemSelectLineTextView, and sends its clicks to
 * itemClick. Both constructors register the instance through init_, so the private notifier can
 * later call onViewChanged. The two build methods create the instance and force inflation, while
 * XML inflation reaches the same path through the framework's own onFinishInflate call.
 */
package com.lorritix.pianostave.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorritix.pianostave.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemSelectLineView_ extends ItemSelectLineView implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is called both from build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemSelectLineView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used for XML inflation; the attributes pass straight to LinearLayout.
     */
    public ItemSelectLineView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ItemSelectLineView build(Context context) {
        ItemSelectLineView_ instance = new ItemSelectLineView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_select_line, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registration must target this instance's notifier, so the current one is replaced and then
     * restored right after.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The same as build(Context), but it carries layout attributes, for code that has an
     * AttributeSet.
     */
    public static ItemSelectLineView build(Context context, AttributeSet attrs) {
        ItemSelectLineView_ instance = new ItemSelectLineView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the id is missing, the field stays null and no click is wired, so setItemText and
        // setSelected would fail.
        itemSelectLineTextView = ((TextView) hasViews.findViewById(R.id.itemSelectLineTextView));
        if (itemSelectLineTextView!= null) {
            itemSelectLineTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ItemSelectLineView_.this.itemClick();
                }
            });
        }
    }

}
