/*
 * Declares init with an IRefreshInfoView and a parameterless refreshInfo request.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IRefreshInfoView;

public interface RefreshInfoService {
    void init(IRefreshInfoView iRefreshInfoView);

    void refreshInfo();
}
