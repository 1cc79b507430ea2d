/*
 * Callback pair for an online book's details: the server's JSON result on success, or an error
 * message on failure.
 */
package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface IOnlineBookDetailView extends IView {
    /**
     * 在线书籍详情数据通知
     */
    public void onlineBookInfoSuccess(JSONObject result);

    /**
     * 获取在线书籍详情数据失败
     */
    public void onlineBookInfoError(String message);
}
