/*
 * Reports a course comment submission: the raw JSONObject on success, an error message on failure.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 课程评论提交
 */

public interface ICommentPlanView extends IView {
    public void commentPlanSuccess(JSONObject jsonObject);

    public void commentPlanError(String error);

}
