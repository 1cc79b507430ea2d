/*
 * Wires the header view to its layout: build constructs it and triggers inflation, inflation binds
 * the @ViewById fields, and binding then runs initView. The constructor registers this instance
 * with its own notifier, onFinishInflate inflates the layout once and fires that notifier, and
 * onViewChanged looks up each view and finally calls initView, so the views exist before any setup
 * code touches them.
 */
package com.lorritix.pianostave.views.find;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.event.PlayInterface;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductionDetailsHeadView_ extends ProductionDetailsHeadView implements HasViews, OnViewChangedListener {

    /**
     * Keeps a second onFinishInflate call from inflating the layout again and re-running initView,
     * which would add another four slots and another player.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * super runs first, so fileType, the activity and both callbacks are set before any view
     * binding can reach initView.
     */
    public ProductionDetailsHeadView_(BaseActivity context, PlayInterface playInterface, int fileType, ProductionDetailsTeacherCommentsView.TeacherCommentsInterface doAcceptInterface) {
        super(context, playInterface, fileType, doAcceptInterface);
        init_();
    }

    /**
     * Construct via this method: it calls onFinishInflate itself, since a view created in code
     * gets no such call from a layout inflater.
     */
    public static ProductionDetailsHeadView build(BaseActivity context, PlayInterface playInterface, int fileType, ProductionDetailsTeacherCommentsView.TeacherCommentsInterface doAcceptInterface) {
        ProductionDetailsHeadView_ instance = new ProductionDetailsHeadView_(context, playInterface, fileType, doAcceptInterface);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view, so hasViews.findViewById in onViewChanged searches the
            // children just added.
            inflate(getContext(), R.layout.view_head_production_details, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the listener, then
        // restores the old one so other views being built are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Every field is looked up before initView runs, because initView adds children to contentView
     * and teacherContentView.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tvNotPassView = hasViews.findViewById(R.id.tvNotPassView);
        teacherContentView = ((LinearLayout) hasViews.findViewById(R.id.teacherContentView));
        tv_wait_teacher_comment = ((TextView) hasViews.findViewById(R.id.tv_wait_teacher_comment));
        productionDetailsAskTeacherView = ((ProductionDetailsAskTeacherView) hasViews.findViewById(R.id.productionDetailsAskTeacherView));
        contentView = ((LinearLayout) hasViews.findViewById(R.id.contentView));
        tv_teacher_comment = hasViews.findViewById(R.id.tv_teacher_comment);
        tv_not_pass = ((TextView) hasViews.findViewById(R.id.tv_not_pass));
        initView();
    }
}
