/*
 * Binds an ILiveGiftView through init; sendGift takes a room id, a gift id and an amount.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveGiftView;

public interface LiveGiftService {
    void init(ILiveGiftView iLiveGiftView);

    void sendGift(String roomId, String giftId, int giftAmount);
}
