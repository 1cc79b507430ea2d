/*
 * Reports an added like: the raw JSONObject on success, a message string on failure.
 */
package com.lorritix.pianostave.iview.find.collect;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IAddLikeView extends IView {
    public void addLikeSuccess(JSONObject jsonObject);

    public void addLikeError(String error);
}
