/*
 * Declares init with an IChangPhoneCodeView and verificationCode, which takes a phone number.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IChangPhoneCodeView;

public interface ChangePhoneCodeService {
    void init(IChangPhoneCodeView iChangPhoneCodeView);

    void verificationCode(String phone);
}
