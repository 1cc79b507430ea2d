/*
 * Declares init with an ICallOtherView and callOther, which takes a user id.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.ICallOtherView;

public interface CallOtherService {
    void init(ICallOtherView iCallOtherView);

    void callOther(String userId);
}
