/*
 * Contract: call init with the view that hears the answer, then toBuy with a phone number and
 * code.
 */
package com.lorritix.pianostave.service.woflow;

import com.lorritix.pianostave.service.woflow.iView.IToBuyView;

public interface WoToBuyService {
    void init(IToBuyView iToBuyView);

    void toBuy(String phoneno, String code);
}
