/*
 * Binds ItemStudyCourseView to its layout. It inflates view_item_study_map into itself, copies
 * each child found by id into the parent's fields, and wires rootView's click to rootViewClick.
 * build creates the instance and calls onFinishInflate directly, so a view made in code has its
 * fields bound before the caller uses loadData. The constructor registers this instance with its
 * own notifier, and onFinishInflate fires that notifier once the layout exists, which triggers
 * onViewChanged.
 */
package com.lorritix.pianostave.views.find.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemStudyCourseView_ extends ItemStudyCourseView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice. This matters if onFinishInflate runs both from
     * build and again from the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ItemStudyCourseView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor. The constructor alone leaves every view field null
     * until inflation happens.
     */
    public static ItemStudyCourseView build(Context context) {
        ItemStudyCourseView_ instance = new ItemStudyCourseView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_study_map, this);
            // Calls onViewChanged on this instance, because init_ registered it with this
            // notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the static registration
        // attaches to it. Then it restores the previous notifier so views built elsewhere keep
        // their own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        yue = ((ImageView) hasViews.findViewById(R.id.yue));
        typeIcon = ((ImageView) hasViews.findViewById(R.id.typeIcon));
        price = ((TextView) hasViews.findViewById(R.id.price));
        mapCover = ((ImageView) hasViews.findViewById(R.id.mapCover));
        priceText = ((TextView) hasViews.findViewById(R.id.priceText));
        isMovices = ((ImageView) hasViews.findViewById(R.id.isMovices));
        distance = ((TextView) hasViews.findViewById(R.id.distance));
        name = ((TextView) hasViews.findViewById(R.id.name));
        dingwei = ((ImageView) hasViews.findViewById(R.id.dingwei));
        isAuth = ((ImageView) hasViews.findViewById(R.id.isAuth));
        // rootView is looked up separately and wired only when the layout contains it; otherwise
        // taps never reach rootViewClick.
        View view_rootView = hasViews.findViewById(R.id.rootView);
        if (view_rootView!= null) {
            view_rootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ItemStudyCourseView_.this.rootViewClick();
                }
            });
        }
    }

}
