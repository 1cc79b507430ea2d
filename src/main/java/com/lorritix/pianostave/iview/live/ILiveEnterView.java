/*
 * Extends OperatingIView and reports entering a live room as a raw JSONObject or an error message.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.OperatingIView;

import net.sf.json.JSONObject;

public interface ILiveEnterView extends OperatingIView {
    public void liveEnterSuccess(JSONObject jsonObject);

    public void liveEnterError(String error);

}
