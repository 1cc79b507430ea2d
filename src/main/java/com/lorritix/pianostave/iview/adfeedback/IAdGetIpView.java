package com.lorritix.pianostave.iview.adfeedback;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 新一轮相关接口IView
 */
public interface IAdGetIpView extends IView {

    /**
     * @param response 服务器返回信息
     */
    void adGetIpSuccess(JSONObject response);

    /**
     * @param message 错误原因
     */
    void adGetIpError(String message);
}
