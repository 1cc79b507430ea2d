package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IChangPhoneCodeView;

public interface ChangePhoneCodeService {
    void init(IChangPhoneCodeView iCallOtherView);

    void verificationCode(String phone);
}
