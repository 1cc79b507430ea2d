/*
 * Reports the live end message: the raw JSONObject on success, an error message on failure.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ILiveEndMessageView extends IView {
    public void liveEndMessageSuccess(JSONObject jsonObject);

    public void liveEndMessageError(String error);

}
