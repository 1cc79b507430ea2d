/*
 * Subclass that inflates the tab layout into itself, binds the buttons and underline images to the
 * parent's fields, and wires each button's tap to its click method. build creates the instance and
 * calls onFinishInflate, which inflates once and fires the instance's own notifier. The notifier
 * calls onViewChanged, which binds the views and ends with initView.
 */
package com.lorritix.pianostave.views.teacher;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.event.ItemClickListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeadTeacherDetailGroupView_
    extends HeadTeacherDetailGroupView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set by the first onFinishInflate, so a later call neither inflates the layout again nor
     * binds the views again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeadTeacherDetailGroupView_(Context context,
            ItemClickListener<Integer> itemClickListener) {
        super(context, itemClickListener);
        // Must run before any inflation, so that this view is already registered when
        // onFinishInflate fires the notifier.
        init_();
    }

    public static HeadTeacherDetailGroupView build(
            Context context, ItemClickListener<Integer> itemClickListener) {
        HeadTeacherDetailGroupView_ instance = new HeadTeacherDetailGroupView_(context, itemClickListener);
        // Only this call inflates and binds the views; an instance made with the constructor alone
        // keeps null view fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_head_teacher_detail_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier used for registration is held statically. It is swapped for this view's own
        // notifier, used to register, and then put back, so the shared one is unchanged for other
        // views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        teacherBtn2 = ((Button) hasViews.findViewById(R.id.introduce_btn));
        teacherBtn1 = ((Button) hasViews.findViewById(R.id.class_btn));
        underlineImageView1 = ((ImageView) hasViews.findViewById(R.id.underline_bg1));
        underlineImageView2 = ((ImageView) hasViews.findViewById(R.id.underline_bg2));
        teacherBtn3 = ((Button) hasViews.findViewById(R.id.comment_btn));
        underlineImageView3 = ((ImageView) hasViews.findViewById(R.id.underline_bg3));
        {
            View view = hasViews.findViewById(R.id.class_btn);
            // A listener is attached only when the id is found in the layout.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        teacherBtn1CLick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.comment_btn);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        teacherBtn3CLick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.introduce_btn);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    public void onClick(View view) {
                        teacherBtn2CLick();
                    }

                });
            }
        }
        // Called last because checkTabUnderLine reads the button and image fields assigned above.
        initView();
    }

}
