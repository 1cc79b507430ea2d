/*
 * Declares init with an IBaiDuPushView and baiDuPush, which takes a push channel id.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IBaiDuPushView;

public interface BaiDuPushService {

    void init(IBaiDuPushView iBaiDuPushView);

    void baiDuPush(String channelId);
}
