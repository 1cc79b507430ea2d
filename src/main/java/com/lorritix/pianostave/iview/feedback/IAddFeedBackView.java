/*
 * Reports a feedback submission's outcome: the raw JSONObject on success, a message string on
 * failure.
 */
package com.lorritix.pianostave.iview.feedback;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IAddFeedBackView extends IView {
    public void addFeedBackSuccess(JSONObject jsonObject);

    public void addFeedBackError(String error);
}
