/*
 * Binds an IShareInfoView through init; getLiveShareInfo takes no arguments.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.IShareInfoView;

public interface ShareInfoService {
    void init(IShareInfoView iShareInfoView);
    void getLiveShareInfo();
}
