package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILiveGiftView;

public interface LiveGiftService {
    void init(ILiveGiftView iLiveGiftView);

    void sendGift(String itemid, String appointmentid, int count);
}
