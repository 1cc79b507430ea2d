/*
 * Declares init with an IGetEmailCodeView and getEmailCode, which takes an action string.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IGetEmailCodeView;

public interface GetEmailCodeService {

    public void init(IGetEmailCodeView iGetEmailCodeView);

    public void getEmailCode(String action);
}
