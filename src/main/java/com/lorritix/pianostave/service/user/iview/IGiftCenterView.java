/*
 * IView callbacks: success receives the JSON result, error receives a message string.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IGiftCenterView extends IView {
    void giftCenterSuccess(JSONObject result);

    void giftCenterError(String msg);
}
