/*
 * Declares init with an IPayView and toPay taking an action and an int amount.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IPayView;

public interface PayService {

    public void init(IPayView iPayView);

    public void toPay(String action, int payMoney);
}
