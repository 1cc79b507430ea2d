/*
 * Drives page-by-page loading for a list or grid by listening to its scroll events. When the user
 * stops scrolling with the last item visible, it shows a footer and asks the view for the next
 * page. The caller reports back through loadMoreComplete with the page now loaded, which hides the
 * footer and allows the next request. A page index of -1, set by cancelLoadMore or passed to
 * loadMoreComplete, blocks all further requests.
 */
package com.lorritix.pianostave.manage.more;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.views.GridViewWithHeaderAndFooter;
import com.lorritix.pianostave.views.more.ListLoadMoreView;
import com.lorritix.pianostave.views.more.ListLoadMoreView_;

public class LoadMoreManage implements ILoadMore, AbsListView.OnScrollListener {
    /**
     * Last page loaded; both constructors start it at 0, and -1 means loading is stopped.
     */
    private int pageIndex = 1;
    ILoadMoreView iLoadMoreView;
    ListLoadMoreView listLoadMoreView;
    boolean isLastRow = false;
    /**
     * True while a request is outstanding, so repeated idle events cannot fire a second request.
     */
    boolean isLoadMore;
    /**
     * Visibility used when hiding the footer: GONE for a list, INVISIBLE for a grid.
     */
    int hide ;

    /**
     * 加载更多
     * @param iLoadMoreView 触发事件
     * @param baseActivity  上下文
     * @param listView      显示界面
     */
    public LoadMoreManage(ILoadMoreView iLoadMoreView, BaseActivity baseActivity, ListView listView) {
        this.iLoadMoreView = iLoadMoreView;
        listLoadMoreView = ListLoadMoreView_.build(baseActivity);
        listView.setOnScrollListener(this);
        listView.addFooterView(listLoadMoreView);
        listLoadMoreView.setVisibility(View.GONE);
        isLoadMore=false;
        hide=View.GONE;
        pageIndex = 0;
    }

    /**
     * 加载更多
     * @param iLoadMoreView 触发事件
     * @param baseActivity  上下文
     * @param gridViewWithHeaderAndFooter 显示界面
     */
    public LoadMoreManage(ILoadMoreView iLoadMoreView, BaseActivity baseActivity, GridViewWithHeaderAndFooter gridViewWithHeaderAndFooter) {
        this.iLoadMoreView = iLoadMoreView;
        listLoadMoreView = ListLoadMoreView_.build(baseActivity);
        gridViewWithHeaderAndFooter.setOnScrollListener(this);
        gridViewWithHeaderAndFooter.addFooterView(listLoadMoreView);
        hide=View.INVISIBLE;
        listLoadMoreView.setVisibility(hide);
        isLoadMore=false;
        pageIndex = 0;
    }

    public int getCurrPage() {
        return pageIndex;
    }

    public void clearCurrPage() {
        //如果没哟取消,就更新页数为0
        if (pageIndex != -1)
            pageIndex = 0;
    }

    @Override
    public void loadMoreComplete(int pageIndex) {
        isLoadMore=false;
        this.pageIndex=pageIndex;
        listLoadMoreView.setVisibility(hide);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断是否停止加载更多
        if ( pageIndex == -1)
            return;
        if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Reset here so one idle event at the bottom triggers one request until onScroll
            // reaches the end again.
            isLastRow = false;
            if (!isLoadMore) {
                isLoadMore=true;
                listLoadMoreView.setVisibility(View.VISIBLE);
                // Requests the next page: with pageIndex 0 it asks for 1, and after
                // loadMoreComplete(1) the next request is 2.
                iLoadMoreView.loadMore(pageIndex+1);
            }
        }
    }

    //滚动事件
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // An empty list never counts as being at the end, so it triggers no load.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
            isLastRow = true;
        } else {
            isLastRow = false;
        }
    }

    /**
     * 取消加载更多,或者清除加载更多数据
     */
    public void cancelLoadMore() {
            pageIndex = -1;
    }
}
