/*
 * Binds ItemStudyMapView to view_item_study_map. On first inflation it looks up each child by id
 * into the parent's fields and routes rootView clicks to rootViewClick. The constructor's init_
 * registers the instance with a private notifier. onFinishInflate inflates the layout and then
 * fires that notifier, which calls onViewChanged. build performs both steps, so the returned view
 * is ready for loadData.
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

public final class ItemStudyMapView_ extends ItemStudyMapView implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so later onFinishInflate calls skip inflating and binding again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Every creation path, whether build or the framework, goes through this constructor, so
     * registration always happens before inflation.
     */
    public ItemStudyMapView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns the base type, but the instance is already inflated and bound.
     */
    public static ItemStudyMapView build(Context context) {
        ItemStudyMapView_ instance = new ItemStudyMapView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_study_map, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in the private notifier only for the duration of the static registration, then
     * restores whichever notifier was current before.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Runs once per inflation. Any id missing from the layout leaves its field null, which
     * loadData would then dereference.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        distance = ((TextView) hasViews.findViewById(R.id.distance));
        name = ((TextView) hasViews.findViewById(R.id.name));
        price = ((TextView) hasViews.findViewById(R.id.price));
        isMovices = ((ImageView) hasViews.findViewById(R.id.isMovices));
        yue = ((ImageView) hasViews.findViewById(R.id.yue));
        mapCover = ((ImageView) hasViews.findViewById(R.id.mapCover));
        isAuth = ((ImageView) hasViews.findViewById(R.id.isAuth));
        typeIcon = ((ImageView) hasViews.findViewById(R.id.typeIcon));
        dingwei = ((ImageView) hasViews.findViewById(R.id.dingwei));
        // The click is wired only if rootView exists in the inflated layout.
        View view_rootView = hasViews.findViewById(R.id.rootView);
        if (view_rootView!= null) {
            view_rootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ItemStudyMapView_.this.rootViewClick();
                }
            });
        }
    }

}
