/*
 * Declares init with an IGetMoneyView and getMoney taking a cash account, its holder name and an
 * amount as text.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IGetMoneyView;

public interface GetMoneyService {
    void init(IGetMoneyView iGetMoneyView);

    void getMoney(String cashAccount, String cashAccountName, String money);
}
