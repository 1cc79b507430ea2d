/*
 * Receives the toBuy answer: the reply JSON on success, or an error text.
 */
package com.lorritix.pianostave.service.woflow.iView;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IToBuyView extends IView {
    void buySuccess(JSONObject jsonObject);

    void buyError(String error);
}
