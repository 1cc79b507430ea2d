/*
 * Contract for an item view that shows the like state of one FindSelectBean.
 */
package com.lorritix.pianostave.adapter.event.collect;

import com.lorritix.pianostave.bean.FindSelectBean;

public interface ILikeShowView {

	void	showLike();
	FindSelectBean	getFindSelectBean();
}
