/*
 * Callback asked to add a collect for a FindSelectBean, given the view that shows it.
 */
package com.lorritix.pianostave.adapter.event.collect;

import com.lorritix.pianostave.bean.FindSelectBean;

public interface AddCollectListener {

	void	addCollect(ICollectShowView collectShowView ,FindSelectBean findSelectBean);
}
