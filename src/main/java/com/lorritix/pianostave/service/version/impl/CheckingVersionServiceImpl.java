/*
 * Runs the version-check request on a background thread. It builds form parameters with a seconds
 * timestamp, the stored token and an MD5 sign, then posts them with a callback that reads the
 * reply's state. States 0, 1 and 2 go to checkingVersionSuccess. Any other state goes to
 * checkingVersionError with the server's message, and states -1008 and -1005 also call tokenFail.
 * A thrown exception is logged and reported as an error. init must run first, or no callback
 * object is passed.
 */
package com.lorritix.pianostave.service.version.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.version.ICheckingVersionView;
import com.lorritix.pianostave.service.version.CheckingVersionService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class CheckingVersionServiceImpl implements CheckingVersionService {

    /**
     * Set by init; while it is null the request is still sent, but with a null callback.
     */
    ICheckingVersionView iCheckingVersionView;


    @Override
    public void init(ICheckingVersionView iCheckingVersionView) {
        this.iCheckingVersionView=iCheckingVersionView;
    }

    @Override
    @Background
    public void checkingVersion() {
        try{

            Map<String,String> params=new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Milliseconds are turned into whole seconds, so 1700000000123 becomes 1700000000.
            long time=calendar.getTimeInMillis()/1000;
            String token=AppSharePreference.getToken();
            params.put("action","1");
            params.put("Vers", "5.0.4");
            params.put("Market","3009");
            params.put("time",""+time);
            params.put("token",token);

            String MD5Key="YOUR_SIGN_KEY";
            // The sign covers only action and time, then the key. For time 1700000000 the hashed
            // input starts with "11700000000". The token and the other fields are not signed.
            String MD5=params.get("action")+params.get("time");
            MD5=MD5+MD5Key;
            MD5 = EncryptionMD5.MD5(MD5).toLowerCase();

            params.put("sign",MD5);
            // the user token is kept out of the log
            Map<String,String> logParams=new HashMap<>(params);
            logParams.remove("token");
            LogUtils.println(""+logParams);
            BaseView baseView=iCheckingVersionView==null?null:new BaseView(iCheckingVersionView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iCheckingVersionView.checkingVersionSuccess(jsonObject);
                }

                @Override
                public void responseError(String str) {
                    iCheckingVersionView.checkingVersionError(str);
                }

                @Override
                public void responseResult(String result) {
                    // When isResponseResult() is false, the reply is neither parsed nor reported.
                    if (isResponseResult()){
                        LogUtils.println("result==="+result);
                        JSONObject jsonObject = JsonUtils.getJsonObject(result);
                        // A missing state defaults to 1, so a body without one is passed on as a
                        // success.
                        int state = TypeUtils.getJsonInteger(jsonObject, "state", 1);
                        switch (state){
                            case 0:
                                //无最新版本
                                responseSuccess(jsonObject);
                                break;
                            case 1:
                                //可更新,不强制
                                responseSuccess(jsonObject);
                                break;
                            case 2:
                                //可更新,强制
                                responseSuccess(jsonObject);
                                break;

                            default:
                                String errorStr = TypeUtils.getJsonString(jsonObject, "message", "数据异常,请检查你的网络");
                                responseError(errorStr);

                                // tokenFail runs after the error callback, and only for these two
                                // states.
                                if (-1008==state||-1005==state){
                                    tokenFail();
                                }
                                break;
                        }
                    }
                }
            };
            HttpUtils_2.post("http://api.example/services/syshelp.ashx",params,baseView);
        }catch (Exception ex){
            ErrorUtils.outErrorLog(ex);
            // Errors are reported only when a view is attached and still accepts results.
            if (iCheckingVersionView!=null && iCheckingVersionView.isResponseResult()){
                iCheckingVersionView.checkingVersionError("数据异常,请检查你的网络");
            }
        }
    }
}
