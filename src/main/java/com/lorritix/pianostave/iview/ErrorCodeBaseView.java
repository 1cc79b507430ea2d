/*
 * BaseView variant for callbacks that carry an error code. The one-argument responseError forwards
 * to the two-argument form with ErrorUtils.SERVER_ERROR_CODE. Raw responses still go to
 * ResponseResult.responseResult, with this subclass passed in.
 */
package com.lorritix.pianostave.iview;

import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.ResponseResult;

import java.lang.ref.WeakReference;

/**
 * <p>
 * errorCode基础View层接口类
 */
public abstract class ErrorCodeBaseView extends BaseView implements IErrorCodeBaseView {

    public ErrorCodeBaseView(IView iView) {
        super(iView);
    }

    public ErrorCodeBaseView(WeakReference iView) {
        super(iView);
    }

    /**
     * 接口回调-失败，以错误码500转发message
     */
    @Override
    public void responseError(String message) {
        responseError(message, ErrorUtils.SERVER_ERROR_CODE);
    }

    @Override
    public void responseResult(String responseStr) {
        ResponseResult.responseResult(responseStr, this);
    }

}
