/*
 * Callback whose one method takes the same arguments as AbsListView's scroll listener onScroll.
 */
package com.lorritix.pianostave.interfaces;

import android.widget.AbsListView;

public interface PinnedHeaderScroll {
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
