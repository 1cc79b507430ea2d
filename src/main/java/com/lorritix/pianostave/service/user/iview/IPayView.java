/*
 * IView callbacks: paySuccess receives a JSONObject, and payError receives a message.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IPayView extends IView {
    void paySuccess(JSONObject result);

    void payError(String msg);
}
