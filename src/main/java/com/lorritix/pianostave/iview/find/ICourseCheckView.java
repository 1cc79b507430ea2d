/*
 * Reports a course performance submission: the raw JSONObject on success, an error message on
 * failure.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 提交动态课程演奏
 */
public interface ICourseCheckView extends IView {
    public void courseCheckSuccess(JSONObject jsonObject);

    public void courseCheckError(String error);
}
