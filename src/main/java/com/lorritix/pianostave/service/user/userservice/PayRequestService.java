/*
 * Declares init with an IPayResultView and toRequestPay taking an action string and an order id.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IPayResultView;

public interface PayRequestService {

    public void init(IPayResultView iPayResultView);

    public void toRequestPay(String action, String orderid);
}
