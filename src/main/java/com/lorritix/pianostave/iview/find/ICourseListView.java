/*
 * Delivers the course list as an unparsed JSONObject, while ourseListError receives the failure
 * message.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ICourseListView extends IView {
    public void courseListSuccess(JSONObject jsonObject);

    public void ourseListError(String error);
}
