/*
 * Reports a live praise: the raw JSONObject on success, an error message on failure.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ILivePraiseView extends IView {
    public void livePraiseSuccess(JSONObject jsonObject);

    public void livePraiseError(String error);

}
