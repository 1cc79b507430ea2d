/*
 * Delivers live room data as a raw JSONObject, or an error message on failure.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ILiveRoomView extends IView {
    public void liveRoomSuccess(JSONObject jsonObject);

    public void liveRoomError(String error);

}
