package com.lorritix.pianostave.views.teacher;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list that keeps a header view (the teacher page's tab bar) pinned at the top while
 * the rows under it scroll; the adapter decides per top row whether the header is hidden (0),
 * pinned (1) or pushed up by the row (2). The header is drawn, not added as a child, so a tap on
 * it is handed to the clickable view under the finger.
 */
public class TeacherDetailExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private static final int MAX_ALPHA = 255;
    private HeaderAdapter headerAdapter;
    private View headerView;
    private boolean headerVisible;
    private boolean headerTouched;
    private int headerWidth;
    private int headerHeight;

    public TeacherDetailExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        headerAdapter = (HeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Until the adapter is set (the teacher loads after the header is given) nothing is pinned.
     */
    private void configureHeaderView(int position) {
        if (headerView == null || headerAdapter == null) {
            return;
        }
        long packedPosition = getExpandableListPosition(position);
        int groupPosition = getPackedPositionGroup(packedPosition);
        int childPosition = getPackedPositionChild(packedPosition);
        switch (headerAdapter.getHeaderState(groupPosition, childPosition)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                headerAdapter.configureHeader(headerView, groupPosition, childPosition, MAX_ALPHA);
                headerView.layout(0, 0, headerWidth, headerHeight);
                headerVisible = true;
                break;
            case 2:
                // The top row's bottom edge pushes the header up and fades it out.
                int bottom = getChildAt(0).getBottom();
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                headerAdapter.configureHeader(headerView, groupPosition, childPosition,
                        MAX_ALPHA * (headerHeight + y) / headerHeight);
                headerView.layout(0, y, headerWidth, headerHeight + y);
                headerVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A gesture that starts on the pinned header belongs to the header until it ends.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            headerTouched = headerVisible && ev.getY() < headerView.getBottom();
        }
        if (headerTouched) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                View target = findClickable(headerView, (int) ev.getX(), (int) ev.getY());
                if (target != null) {
                    target.performClick();
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The deepest visible clickable view at (x, y), given in the coordinates of view's parent.
     */
    private View findClickable(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || x < view.getLeft() || x >= view.getRight()
                || y < view.getTop() || y >= view.getBottom()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View target = findClickable(group.getChildAt(i), x - view.getLeft(), y - view.getTop());
                if (target != null) {
                    return target;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
        invalidate();
    }
}
