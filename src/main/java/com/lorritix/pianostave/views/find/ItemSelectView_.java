/*
 * Concrete subclass of ItemSelectView that inflates its layout into itself and binds the annotated
 * fields and the root click. Construction registers this object with its own notifier, and
 * inflation then fires that notifier, which calls onViewChanged to look up the views by ID. Create
 * instances through build or XML inflation, both of which reach onFinishInflate, because a bare
 * constructor leaves every view field null.
 */
package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemSelectView_
    extends ItemSelectView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a second call neither adds the layout's children again
     * nor reruns the bindings.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemSelectView_(Context context) {
        super(context);
        init_();
    }

    public ItemSelectView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ItemSelectView build(Context context) {
        ItemSelectView_ instance = new ItemSelectView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_find_plaza_production, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets whichever notifier is current. This swaps in the
        // instance's own notifier, registers, then restores the previous one, so other views being
        // built at the same time keep their own notifiers.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ItemSelectView build(Context context, AttributeSet attrs) {
        ItemSelectView_ instance = new ItemSelectView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null if the layout lacks that ID, and the click listener is attached
        // only when rootView exists.
        iv_record_head = ((ImageView) hasViews.findViewById(R.id.iv_record_head));
        iv_cover = ((ImageView) hasViews.findViewById(R.id.iv_cover));
        iv_media_type = ((ImageView) hasViews.findViewById(R.id.iv_media_type));
        tv_user_name = ((TextView) hasViews.findViewById(R.id.tv_user_name));
        View view_rootView = hasViews.findViewById(R.id.rootView);
        if (view_rootView!= null) {
            view_rootView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ItemSelectView_.this.rootViewClick();
                }

            }
                    );
        }
    }

}
