/*
 * Declares init with an IRegisteredView and registeredUser taking a phone number, a code, a
 * password and a type.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IRegisteredView;

public interface RegisteredService {
    public void init(IRegisteredView iRegisteredView);

    public void registeredUser(String phone, String code, String pass, String type);

}
