/*
 * Delivers the public address and room token as a raw JSONObject, or an error message.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 获取公共地址和room token
 */

public interface ILivePubilUrlView extends IView {
    public void pubilUrlSuccess(JSONObject jsonObject);

    public void pubilUrlError(String error);
}
