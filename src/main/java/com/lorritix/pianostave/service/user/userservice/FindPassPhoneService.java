/*
 * Declares init with an IFindPassPhoneCodeView and getPhoneCode, which takes a phone number as
 * text.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IFindPassPhoneCodeView;

public interface FindPassPhoneService {
    void init(IFindPassPhoneCodeView iFindPassPhoneCodeView);

    void getPhoneCode(String phoneno);
}
