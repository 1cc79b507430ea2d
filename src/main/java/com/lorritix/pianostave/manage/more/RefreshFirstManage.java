/*
 * Connects a swipe-to-refresh gesture to the view's loadData and stops the spinner when
 * refreshComplete is called. The caller must call refreshComplete after loading, or the spinner
 * keeps showing.
 */
package com.lorritix.pianostave.manage.more;

import android.support.v4.widget.SwipeRefreshLayout;

import com.lorritix.pianostave.iview.more.IRefreshFirstView;

public class RefreshFirstManage implements IRefreshFirst, SwipeRefreshLayout.OnRefreshListener {
    IRefreshFirstView iRefreshFirstView;
    SwipeRefreshLayout swipeRefreshLayout;

    public RefreshFirstManage(IRefreshFirstView iRefreshFirstView, SwipeRefreshLayout swipeRefreshLayout) {
        this.iRefreshFirstView = iRefreshFirstView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        // Scales the spinner and sets its end position to 100.
        swipeRefreshLayout.setProgressViewEndTarget(true,100);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void refreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        iRefreshFirstView.loadData();
    }


}
