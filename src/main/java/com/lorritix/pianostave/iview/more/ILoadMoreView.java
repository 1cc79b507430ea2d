/*
 * Callback that asks the implementer to load a given page index.
 */
package com.lorritix.pianostave.iview.more;

/** 加载更多
 * 
 * 
 */
public interface ILoadMoreView {

	void loadMore(int pageIndex);

}
