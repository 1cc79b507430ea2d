/*
 * Declares init with an IVerificationCodeView and verificationCode taking a phone number;
 * VerificationCodeServiceImp implements it.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IVerificationCodeView;

public interface VerificationCodeService {
    void init(IVerificationCodeView iVerificationCodeView);

    void verificationCode(String phoneNumber);
}
