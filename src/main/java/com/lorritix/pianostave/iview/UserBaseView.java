/*
 * IBaseView over a weakly held IView that parses responses itself instead of handing them to
 * ResponseResult. While the view still accepts data, it reads the JSON "state" field and routes
 * the object to responseSuccess or to responseError. It also calls tokenFail for the two token
 * codes.
 */
package com.lorritix.pianostave.iview;

import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.lang.ref.WeakReference;

import net.sf.json.JSONObject;

public abstract class UserBaseView implements IBaseView {

    private WeakReference<IView> iView;

    public UserBaseView(IView iView) {
        this.iView = new WeakReference<IView>(iView);
    }

    public UserBaseView(WeakReference iView) {
        this.iView = iView;
    }

    @Override
    public boolean isResponseResult() {
        if (iView != null) {
            IView view = iView.get();
            if (view != null) {
                return view.isResponseResult();
            }
        }
        return false;
    }

    @Override
    public void tokenFail() {
        if (iView != null) {
            IView view = iView.get();
            if (view != null) {
                view.tokenFail();
            }
        }
    }

    @Override
    public void responseResult(String responseStr) {
        // When the view is gone or refuses data, the response is dropped without logging or any
        // callback.
        if (isResponseResult()) {
            LogUtils.println("debug===" + responseStr);
            JSONObject resultJsonObject = JsonUtils.getJsonObject(responseStr);
            // A missing "state" field defaults to 1, which takes the success branch.
            int state = TypeUtils.getJsonInteger(resultJsonObject, "state", 1);
            // Any state of -15 or above counts as success. For example, -10 reaches
            // responseSuccess, while -1005 goes to responseError and then tokenFail.
            if (state >= -15) {
                responseSuccess(resultJsonObject);
            } else {
                // When "message" is absent, the error callback receives the fixed network-error
                // text instead.
                String message = TypeUtils.getJsonString(resultJsonObject, "message", "数据异常,请检查你的网络");
                responseError(message);
                // -1008 / -1005：token失效
                if (-1008 == state || -1005 == state) {
                    tokenFail();
                }
            }
        }
    }

}
