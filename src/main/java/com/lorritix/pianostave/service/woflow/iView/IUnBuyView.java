/*
 * Receives the unBuy answer: the reply JSON on success, or an error text.
 */
package com.lorritix.pianostave.service.woflow.iView;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IUnBuyView extends IView {
    void unBuySuccess(JSONObject jsonObject);

    void unBuyError(String error);
}
