/*
 * Contract for an item view that shows and refreshes the collect state of one FindSelectBean.
 */
package com.lorritix.pianostave.adapter.event.collect;

import com.lorritix.pianostave.bean.FindSelectBean;

//用来统一每一项的收藏
public interface ICollectShowView {

	void	showCollect();
	 void	updateCollect();
	FindSelectBean	getFindSelectBean();
}
