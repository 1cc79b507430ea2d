/*
 * Reports leaving a room: the raw JSONObject on success, or a message to quitRoomErrror on
 * failure.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ILiveUserQuitRoomView extends IView {
    public void quitRoomSuccess(JSONObject jsonObject);

    public void quitRoomErrror(String error);
}
