/*
 * Callback pair for loading advertisement data: the server's JSON result on success, or an error
 * message on failure.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IAdvertiseView extends IView{
    /**
     * 广告相关数据通知
     */
    public void advertiseListSuccess(JSONObject result);

    /**
     * 获取广告数据失败
     */
    public void advertiseListError(String message);
}
