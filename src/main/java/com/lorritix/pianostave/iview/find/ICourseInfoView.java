/*
 * Delivers course info as an unparsed JSONObject on success, or an error message string.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ICourseInfoView extends IView {
    public void courseInfoSuccess(JSONObject jsonObject);

    public void courseInfoError(String error);
}
