/*
 * Declares init with an IGiftCenterView and giftCenter, which takes a type string.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IGiftCenterView;

public interface GiftCenterService {
    void init(IGiftCenterView iGiftCenterView);

    void giftCenter(String type);
}
