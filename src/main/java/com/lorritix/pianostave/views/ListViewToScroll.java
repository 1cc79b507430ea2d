/*
 * List view that tells a pull-to-refresh container whether a pull may start and which way the
 * finger is dragging. onTouchEvent records the drag direction in isMoveDown and copies it into the
 * attached TryPullToRefreshScrollView. When scrolling goes idle, onScrollStateChanged checks
 * whether the first or last child sits flush with the list's edge and caches the result in isTop
 * and isBottom. canPullDown and canPullUp combine those cached flags with the current visible
 * positions. Both flags start false, so no pull is allowed until an idle scroll event has measured
 * the edges.
 */
package com.lorritix.pianostave.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 重写上下滚动判断
 *
 */
public class ListViewToScroll extends ListView implements Pullable, AbsListView.OnScrollListener {
    private TryPullToRefreshScrollView scrollView;
    /**
     * Public so callers can read the latest drag direction; it is true when the last move went
     * downward on screen.
     */
    public boolean isMoveDown = false;

    private boolean isBottom = false;
    private boolean isTop = false;
    private int getLastVisiblePosition = 0;
    private int lastVisiblePositionY = 0;


    public ListViewToScroll(Context context) {
        super(context);
    }

    public ListViewToScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewToScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Optional; when it is null, only this list's own isMoveDown is updated.
     */
    public void setScrollView(TryPullToRefreshScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private float lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Y grows downward, so a larger Y than the previous event means the finger moved
                // down; an unchanged Y counts as not down.
                if (event.getY() > lastY) {
                    isMoveDown = true;
                    if (scrollView != null) {
                        scrollView.isMoveDown = true;
                    }
                } else {
                    isMoveDown = false;
                    if (scrollView != null) {
                        scrollView.isMoveDown = false;
                    }
                }
                lastY = event.getY();
                break;
            default:
                // do nothing
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean canPullDown() {
        if (getFirstVisiblePosition() == 0) {
            return isTop;
        } else {
            return false;
        }
    }

    @Override
    public boolean canPullUp() {

        if (getLastVisiblePosition() == getCount() - 1) {
            return isBottom;
        } else {
            return false;
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {

            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                //listView滚动到最后了
                View v = view.getChildAt(view.getChildCount() - 1);
                if (v == null) {
                    // Returning here also skips the top check below, leaving isTop unchanged.
                    return;
                }
                int[] location = new int[2];
                //获取在当前窗口内的绝对坐标
                v.getLocationInWindow(location);
                int y = location[1] + v.getHeight();
                view.getLocationInWindow(location);
                lastVisiblePositionY = location[1] + view.getHeight();
                // Allows a tolerance of under 5 pixels. For example, if the list bottom is at
                // window y 1200 and the last child ends at 1197, the difference is 3 and isBottom
                // is true; a child ending at 1180 gives 20 and false.
                if (Math.abs(lastVisiblePositionY - y) < 5) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
            } else {
                isBottom = false;
            }

            if (view.getFirstVisiblePosition() == 0) {
                //listView滚动到最顶端
                View v = view.getChildAt(0);
                if (v == null) {
                    return;
                }
                int[] location = new int[2];
                //获取在当前窗口内的绝对坐标
                v.getLocationInWindow(location);
                int y = location[1];
                view.getLocationInWindow(location);
                lastVisiblePositionY = location[1];
                if (Math.abs(lastVisiblePositionY - y) < 5) {
                    isTop = true;
                } else {
                    isTop = false;
                }
            } else {
                isTop = false;
            }
        }
    }

}
