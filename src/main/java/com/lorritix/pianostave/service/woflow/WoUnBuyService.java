/*
 * Contract: call init with the view that hears the answer, then unBuy with a phone number and
 * code.
 */
package com.lorritix.pianostave.service.woflow;

import com.lorritix.pianostave.service.woflow.iView.IUnBuyView;

public interface WoUnBuyService {
    void init(IUnBuyView iUnBuyView);

    void unBuy(String phoneno, String code);
}
