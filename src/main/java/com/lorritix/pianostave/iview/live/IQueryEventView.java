/*
 * Reports an event query: the raw JSONObject on success, an error message on failure.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IQueryEventView extends IView {
    public void queryEventSuccess(JSONObject jsonObject);

    public void queryEventError(String error);
}
