/*
 * Delivers the performance square list as an unparsed JSONObject, or an error message string on
 * failure.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 演奏广场
 */
public interface IFindSquareView extends IView {
    public void findSquareListSuccess(JSONObject jsonObject);

    public void findSquareListError(String error);

}
