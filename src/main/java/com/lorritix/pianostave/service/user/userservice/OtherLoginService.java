/*
 * Declares init with an IOtherLoginView and otherLogin taking a name, an openid, a login type and
 * an image URL.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IOtherLoginView;

public interface OtherLoginService {
    void init(IOtherLoginView iOtherLoginView);

    void otherLogin(String name,String openid,String logintype,String imgurl);
}
