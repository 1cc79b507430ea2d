/*
 * Hands one item's comment list over as an unparsed JSONObject, or an error message string.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 某个条目的评论列表信息
 */

public interface ICommentListView extends IView {
    public void commentListSuccess(JSONObject jsonObject);

    public void commentListError(String error);
}
