/*
 * IView callbacks: success receives the JSON result plus a methodSuccess string, and error
 * receives a message.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IVisitView extends IView {
    void visitSuccess(JSONObject result, String methodSuccess);

    void visitError(String msg);
}
