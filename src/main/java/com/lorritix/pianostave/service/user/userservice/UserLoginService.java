/*
 * Declares init with an IUserLoginView and userLogin taking name, password, login type and image
 * URL; UserLoginServiceImp implements it.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IUserLoginView;

public interface UserLoginService {
    void init(IUserLoginView iUserLoginView);

    void userLogin(String name, String password, String logintype, String imgurl);
}
