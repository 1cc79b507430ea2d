/*
 * Reports an added comment: the raw JSONObject on success, a message string on failure.
 */
package com.lorritix.pianostave.iview.find.collect;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IAddCommentView extends IView {
    public void addCommentSuccess(JSONObject jsonObject);

    public void addCommentError(String error);

}
