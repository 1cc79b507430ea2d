/*
 * Declares init with an IBindingPhoneView and a visitLogin taking a phone number and a code.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IBindingPhoneView;

public interface BindingPhoneService {
    void init(IBindingPhoneView iBindingPhoneView);

    void visitLogin(String phone, String code);
}
