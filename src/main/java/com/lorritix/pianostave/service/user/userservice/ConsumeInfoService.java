/*
 * Declares init with an IConsumeInfoView and consumeInfo taking a refresh flag, a page index and a
 * page size.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IConsumeInfoView;

public interface ConsumeInfoService {
    void init(IConsumeInfoView iConsumeInfoView);

    void consumeInfo(boolean refreshed, int pageindex, int pagesize);
}
