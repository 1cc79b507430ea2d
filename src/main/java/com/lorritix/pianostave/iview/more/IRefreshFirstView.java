/*
 * Single no-argument callback the implementer uses to load data.
 */
package com.lorritix.pianostave.iview.more;

/** 强制刷新第一页
 * 
 * 
 */
public interface IRefreshFirstView {
	
	void loadData();

}
