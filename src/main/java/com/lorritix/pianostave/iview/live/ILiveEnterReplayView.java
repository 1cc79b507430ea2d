/*
 * Extends OperatingIView, not IView, and reports entering a replay as a raw JSONObject or an error
 * message.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.OperatingIView;

import net.sf.json.JSONObject;

public interface ILiveEnterReplayView extends OperatingIView {
    public void liveEnterReplaySuccess(JSONObject jsonObject);

    public void liveEnterReplayError(String error);

}
