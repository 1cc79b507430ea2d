/*
 * Inflates the confirm/cancel layout into itself and binds the parent's button and text fields.
 * Each constructor registers the object with its private OnViewChangedNotifier. onFinishInflate
 * inflates the layout once and notifies, which runs onViewChanged to look up the views and attach
 * click handlers to both buttons. The build methods call onFinishInflate right after construction,
 * so setConfirmName and setTitleAndroidContent can be used on the returned view at once, before it
 * is attached.
 */
package com.lorritix.pianostave.views.dialog.ask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.pianostave.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfirmCancelAskDialogView_ extends ConfirmCancelAskDialogView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so that a later framework call does not inflate the layout
     * a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public ConfirmCancelAskDialogView_(Context context) {
        super(context);
        init_();
    }

    public ConfirmCancelAskDialogView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ConfirmCancelAskDialogView build(Context context) {
        ConfirmCancelAskDialogView_ instance = new ConfirmCancelAskDialogView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_view_confirm_cancel_ask, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this one is installed only for
        // that call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ConfirmCancelAskDialogView build(Context context, AttributeSet attrs) {
        ConfirmCancelAskDialogView_ instance = new ConfirmCancelAskDialogView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        baseDialogDetermineView = (Button) hasViews.findViewById(R.id.baseDialogDetermineView);
        baseDialogContentTextView = (TextView) hasViews.findViewById(R.id.baseDialogContentTextView);
        baseDialogOperateExplanationId = (TextView) hasViews.findViewById(R.id.baseDialogOperateExplanationId);
        // Looked up into a local rather than taken from the field, so the listener is attached
        // only when the view exists.
        View view_baseDialogDetermineView = hasViews.findViewById(R.id.baseDialogDetermineView);
        if (view_baseDialogDetermineView != null) {
            view_baseDialogDetermineView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    executeTagClick(view);
                }
            });
        }
        View view_baseDialogCancelView = hasViews.findViewById(R.id.baseDialogCancelView);
        if (view_baseDialogCancelView != null) {
            view_baseDialogCancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the cancel button itself, so its tag, not a fixed name, picks the
                    // action that runs.
                    executeTagClick(view);
                }
            });
        }
    }

}
