/*
 * Extends ScrollView to decide, during each drag, whether it or an inner ListViewToScroll gets the
 * touch events. dispatchTouchEvent watches every gesture, adds up finger travel and sets the
 * intercepting flag from the drag direction and the scroll positions. onInterceptTouchEvent
 * returns that flag once total travel passes 8 units. Scroll offsets are forwarded to an
 * OnScrollChangedListener.
 */
package com.lorritix.pianostave.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class TryPullToRefreshScrollView extends ScrollView {

	public boolean pullEnabled = false;
	/**
	 * Set by the inner ListViewToScroll on each move: true when the finger moved down.
	 */
	public boolean isMoveDown = false;
	private ListViewToScroll listView;
	private OnScrollChangedListener scrollListener;

	public TryPullToRefreshScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TryPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TryPullToRefreshScrollView(Context context) {
		super(context);
		init(context);
	}

	private void init(final Context context) {
	}

	public static void postScroll(final View header, final View content,
			final int scrollHeight) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one; the Runnable runs after messages already queued there.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The offset is content top minus header top on screen, minus scrollHeight: a
				// header at 100, content at 400 and scrollHeight 50 give 250. On API 11 and later
				// the header scrolls by that amount; on older versions the header is laid out
				// again with that value as its bottom.
				int[] location = new int[2];
				int[] location1 = new int[2];
				header.getLocationOnScreen(location);
				content.getLocationOnScreen(location1);
				// pull the header ,let it not overScroll;
				if (android.os.Build.VERSION.SDK_INT >= 11)
					header.scrollTo(0, location1[1] - location[1] - scrollHeight);
				else
					header.layout(header.getLeft(), 0, header.getRight(),
							location1[1] - location[1] - scrollHeight);
				header.requestLayout();
			}
		});
	}

	public void setOnScrollListener(OnScrollChangedListener l) {
		scrollListener = l;
	}

	public void setListViewToScroll(ListViewToScroll listView) {
		this.listView = listView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null) {
			// Passes on only the new vertical offset t.
			scrollListener.onScrolled(t);
		}

	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	private float totalMoveY;
	private float lastTouchY;
	private float touchDownY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Below 8 units of total travel, ScrollView's own intercept logic decides, so taps and
		// small jitters reach children as usual.
		if (totalMoveY > 8)
			return intercepting;
		else
			return super.onInterceptTouchEvent(ev);
	}

	private boolean intercepting = false;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// Each new gesture resets the travel counter, so the threshold applies per gesture.
			touchDownY = ev.getY();
			lastTouchY = touchDownY;
			totalMoveY = 0;
		}
			break;
		case MotionEvent.ACTION_MOVE: {

			// Travel adds up absolute steps, so moving down and then back up still counts toward
			// the threshold.
			totalMoveY += Math.abs(ev.getY() - lastTouchY);
			// If the finger moves down, this view takes the events only when the inner list
			// reports it can be pulled down. If the finger moves up, it takes them until it has
			// scrolled to its child's bottom, then leaves them to the list.
			if (ev.getY() > lastTouchY) {
				if (listView != null && listView.canPullDown()) {
					intercepting = true;

				} else {
					intercepting = false;
				}
			} else {
				if (this.isAtChildBottom()) {
					intercepting = false;
				} else {
					intercepting = true;
				}
			}
			lastTouchY = ev.getY();
			this.onInterceptTouchEvent(ev);
		}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger clears the flag, so the next gesture starts without interception.
			intercepting = false;
			this.onInterceptTouchEvent(ev);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public boolean isAtTop() {
		return getScrollY() == 0;
	}

	public boolean isAtBottom() {
		// Needs a child at index 0. With a child height of 2000 and a view height of 800, the
		// first test holds from scrollY 1200 onward; isAtBottom also requires the inner list to
		// report canPullUp.
		return (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
				&& (listView != null) && listView.canPullUp();
	}

	public boolean isAtChildBottom() {
		return (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()));
	}

	/**
	 * 类描述：滑动监听
	 */
	public interface OnScrollChangedListener {
		public void onScrolled(int t);
	}
}
