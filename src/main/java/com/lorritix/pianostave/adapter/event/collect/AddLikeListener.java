/*
 * Callback asked to add a like for a FindSelectBean, given the view that shows it.
 */
package com.lorritix.pianostave.adapter.event.collect;

import com.lorritix.pianostave.bean.FindSelectBean;

public interface AddLikeListener {

	void	addLike(ILikeShowView likeShowView ,FindSelectBean findSelectBean);
}
