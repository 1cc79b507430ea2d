package com.lorritix.pianostave.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more at the end. Pulling the list down from its top
 * past the threshold and letting go calls OnRefreshListener; scrolling to the last row calls
 * OnLoadMoreListener. The owner ends each with onRefreshComplete and completeLoadMore.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private TextView header;
    private TextView footer;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    /** Header height, in pixels, at which letting go starts a refresh. */
    private int threshold;
    private float downY;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private boolean canLoadMore = true;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setMinHeight(threshold);
        footer.setText("加载更多");
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Sets the adapter with the load-more row after the items.
     */
    public void setLoadMoreAdapter(ListAdapter adapter) {
        addFooterView(footer, null, false);
        setAdapter(adapter);
    }

    /**
     * Hides the header and ends the refresh state.
     */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void onRefreshComplete() {
        stopRefresh();
    }

    /**
     * 0: more may follow; 3: everything is loaded; 4: there is nothing to load.
     */
    public void completeLoadMore(int code) {
        loadingMore = false;
        canLoadMore = code != 3 && code != 4;
        if (code == 3) {
            footer.setText("已全部加载");
        } else if (code == 4) {
            footer.setText("暂无数据");
        } else {
            footer.setText("加载更多");
        }
    }

    /** Changes the header's own layout params: new ones would lose the list's header view type and get it recycled as a row. */
    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
        if (refreshing) {
            header.setText("正在刷新...");
        } else {
            header.setText(height >= threshold ? "松开立即刷新" : "下拉刷新");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float pulled = (ev.getY() - downY) / 2;
                if (!refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
                    setHeaderHeight((int) pulled);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && header.getLayoutParams().height >= threshold && onRefreshListener != null) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    onRefreshListener.onRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        boolean hasItems = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (atEnd && hasItems && canLoadMore && !loadingMore && !refreshing && onLoadMoreListener != null) {
            loadingMore = true;
            footer.setText("正在加载...");
            onLoadMoreListener.onLoadMore();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
