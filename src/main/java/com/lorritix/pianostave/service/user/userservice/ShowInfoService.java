/*
 * Declares init with an IShowInfoView and a parameterless showInfo request.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IShowInfoView;

public interface ShowInfoService {
    void init(IShowInfoView iShowInfoView);

    void showInfo();
}
