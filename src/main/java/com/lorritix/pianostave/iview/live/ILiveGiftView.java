/*
 * Success carries the raw JSONObject plus sendGiftGsonString and itemPosition, while failure
 * carries only an error message.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ILiveGiftView extends IView {
    public void sendGiftSuccess(JSONObject jsonObject,
                                String sendGiftGsonString, int itemPosition);

    public void sendGiftError(String error);
}
