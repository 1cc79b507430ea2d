/*
 * Reports a course purchase: success passes the unparsed JSONObject response, failure passes an
 * error message.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 购买动态课程演奏
 */

public interface IBuyCourseView extends IView {
    public void buyCourseSuccess(JSONObject jsonObject);

    public void buyCourseError(String error);
}
