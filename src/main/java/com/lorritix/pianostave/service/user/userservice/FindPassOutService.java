/*
 * Declares init with an IFindPassOutView and findPassOutCode taking a phone or email, a code, a
 * password and a type.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IFindPassOutView;

public interface FindPassOutService {
    void init(IFindPassOutView iFindPassOutView);

    void findPassOutCode(String phoneOrEmail, String code, String pass, String type);
}
