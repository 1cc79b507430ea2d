/*
 * Turns a raw JSON response string into calls on a view callback, with one method per server reply
 * format. Every method does nothing unless the callback is non-null and its isResponseResult
 * returns true; otherwise it logs the raw text and parses it with JsonUtils. Each method except
 * responseResultWo then reads that format's status field to choose between responseSuccess and
 * responseError. For some failure codes tokenFail runs after responseError, so the view receives
 * the message first.
 */
package com.lorritix.pianostave.utils.http;

import com.lorritix.pianostave.iview.IBaseView;
import com.lorritix.pianostave.iview.IErrorCodeBaseView;
import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

public class ResponseResult {
    /**
     * Uses the integer state field, and a missing state defaults to 1, so a reply without it
     * counts as a failure. Example: state 0 calls responseSuccess, while state -1008 calls
     * responseError and then tokenFail.
     */
    public static void responseResult(String responseStr, IBaseView callback) {
        if (callback != null && callback.isResponseResult()) {//视图处于打开状态
            LogUtils.println("zhang===" + responseStr);
            JSONObject resultJsonObject = JsonUtils.getJsonObject(responseStr);
            int state = TypeUtils.getJsonInteger(resultJsonObject, "state", 1);
            if (0 == state) {//访问成功
                callback.responseSuccess(resultJsonObject);
            } else {
                String message = null;
                // Both branches read message with the same fallback text, so state 1 and any other
                // nonzero state yield the same message.
                if (1 == state) {
                    message = TypeUtils.getJsonString(resultJsonObject,
                            "message", "数据异常,请检查你的网络");
                } else {
                    message = TypeUtils.getJsonString(resultJsonObject,
                            "message", "数据异常,请检查你的网络");
                }
                callback.responseError(message);
                if (-1008 == state || -1005 == state) {
                    callback.tokenFail();//后台报错异常
                }
            }
        }
    }

    /**
     * Uses the string status field. Only the exact value "ok" counts as success, and the status
     * text itself, empty when the field is absent, is what responseError receives.
     */
    public static void responseResultAd(String responseStr, IBaseView callback) {
        if (callback != null && callback.isResponseResult()) {//视图处于打开状态
            LogUtils.println("zhang===" + responseStr);
            JSONObject resultJsonObject = JsonUtils.getJsonObject(responseStr);
            String status = TypeUtils.getJsonString(resultJsonObject, "status", "");
            if ("ok".equals(status)) {//访问成功
                callback.responseSuccess(resultJsonObject);
            } else {
                callback.responseError(status);
            }
        }
    }

    /**
     * Follows the same state rules as the IBaseView overload, but the error callback also gets the
     * numeric state so the view can branch on it.
     */
    public static void responseResult(String responseStr, IErrorCodeBaseView callback) {
        if (callback != null && callback.isResponseResult()) {//视图处于打开状态
            LogUtils.println("zhang===" + responseStr);
            JSONObject resultJsonObject = JsonUtils.getJsonObject(responseStr);
            int state = TypeUtils.getJsonInteger(resultJsonObject, "state", 1);
            if (0 == state) {//访问成功
                callback.responseSuccess(resultJsonObject);
            } else {
                String message = null;
                // For state 1 no message is read and responseError receives null; any other
                // nonzero state reads message with a fallback text.
                if (1 != state) {
                    message = TypeUtils.getJsonString(resultJsonObject,
                            "message", "数据异常,请检查你的网络");
                }
                callback.responseError(message, state);
                if (-1008 == state || -1005 == state) {
                    callback.tokenFail();//后台报错异常
                }
            }
        }
    }

    /**
     * Reads the capitalized Code and Message fields. A missing Code defaults to 1 and counts as
     * failure, and the codes -1008, -1005, -140 and -3 also trigger tokenFail after the error.
     */
    public static void responseResultTx(String responseStr, IBaseView callback) {
        if (callback != null && callback.isResponseResult()) {//视图处于打开状态
            LogUtils.println("zhang===" + responseStr);
            JSONObject resultJsonObject = JsonUtils.getJsonObject(responseStr);
            int Code = TypeUtils.getJsonInteger(resultJsonObject, "Code", 1);
            if (0 == Code) {//访问成功
                callback.responseSuccess(resultJsonObject);
            } else {
                String message = TypeUtils.getJsonString(resultJsonObject,
                        "Message", "数据异常,请检查你的网络");
                callback.responseError(message);
                if (-1008 == Code || -1005 == Code || -140 == Code || -3 == Code) {
                    callback.tokenFail();//后台报错异常
                }
            }
        }
    }

    //解析数据
    public static void responseResultWo(String responseStr, IBaseView callback) {
        // Passes every parsed response to responseSuccess without checking any status, so deciding
        // whether the reply is a failure is left to the callback.
        if (callback != null && callback.isResponseResult()) {//视图处于打开状态
            LogUtils.println("zhang===" + responseStr);
            JSONObject resultJsonObject = JsonUtils.getJsonObject(responseStr);
            TypeUtils.getJsonString(resultJsonObject, "code", "000");
            callback.responseSuccess(resultJsonObject);
        }
    }
}
