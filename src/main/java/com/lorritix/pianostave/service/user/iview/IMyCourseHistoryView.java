/*
 * IView callbacks: success receives the JSON result, and error receives a message string.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IMyCourseHistoryView extends IView {

    void myCourseHistorySuccess(JSONObject result);

    void myCourseHistoryError(String msg);
}
