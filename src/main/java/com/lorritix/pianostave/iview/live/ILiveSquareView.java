/*
 * Success passes an org.json JSONArray, not a net.sf.json JSONObject, and failure passes a
 * message.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import org.json.JSONArray;

public interface ILiveSquareView extends IView {
    public void liveSquareSuccess(JSONArray array);

    public void liveSquareError(String error);
}
