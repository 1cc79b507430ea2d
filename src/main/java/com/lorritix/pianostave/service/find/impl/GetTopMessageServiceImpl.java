/*
 * Loads the top message for a view and marks a message's status on the server. Both methods share
 * the view set by init and the same signed-request pattern: a map of client and account fields, a
 * timestamp in seconds and a function name, then an MD5 sign computed over that map, then a POST.
 * message parses the "data" object into a top message bean for the view. updateMessage sends the
 * message id with no callback, so its outcome reaches the view only if building or sending throws.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.IGetTopMessageView;
import com.lorritix.pianostave.service.find.GetTopMessageService;
import com.lorritix.pianostave.transform.find.JsonToTopMessageBean;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class GetTopMessageServiceImpl implements GetTopMessageService {
    /**
     * Read by both methods; updateMessage uses it only for error reporting in its catch block.
     */
    IGetTopMessageView iGetTopMessageView;

    @Override
    public void init(IGetTopMessageView iGetTopMessageView) {
        this.iGetTopMessageView = iGetTopMessageView;
    }

    @Override
    @Background
    public void message() {
        try {
            Map<String, String> maps = new HashMap();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            maps.put("appvers", "5.0.4");
            maps.put("accountid", AppSharePreference.getAccountid());
            maps.put("token", AppSharePreference.getToken());
            maps.put("mechineid", AppSharePreference.getMachineId());
            maps.put("platform", "3");

            maps.put("fun", "GetTopMessage");
            maps.put("appname", "piano");
            maps.put("time", time + "");
            String sign = EncryptionMD5.postMd5(maps);
            maps.put("sign", sign);
            HttpUtils_2.post("http://api2.pianoservice.example/v4/Plaza/GetTopMessage", maps, iGetTopMessageView == null ? null : new BaseView(iGetTopMessageView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    // "data" is read as a single object rather than an array, so each response
                    // yields one bean.
                    iGetTopMessageView.messageSuccess(JsonToTopMessageBean.toTopMessageBean(
                            TypeUtils.getJsonObject(response, "data")));
                }

                @Override
                public void responseError(String msg) {
                    iGetTopMessageView.messageError(msg);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iGetTopMessageView != null && iGetTopMessageView.isResponseResult()) {
                iGetTopMessageView.messageError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }

    @Override
    @Background
    public void updateMessage(int messageid) {
        try {
            Map<String, String> maps = new HashMap();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            // messageid is sent as its decimal string; for example, 42 becomes "42".
            maps.put("messageid", String.valueOf(messageid));

            // This request carries no appvers or marketid, so its signature covers only messageid,
            // these account fields, platform, function name, appname and time.
            maps.put("accountid", AppSharePreference.getAccountid());
            maps.put("token", AppSharePreference.getToken());
            maps.put("mechineid", AppSharePreference.getMachineId());
            maps.put("platform", "3");

            maps.put("fun", "UpdateTopMessageidStatus");
            maps.put("appname", "piano");
            maps.put("time", time + "");
            String sign = EncryptionMD5.postMd5(maps);
            maps.put("sign", sign);
            HttpUtils_2.post("http://api2.pianoservice.example/v4/Plaza/UpdateTopMessageidStatus", maps, null);
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // A failure while marking status is reported through messageError, the same path used
            // when loading the message fails.
            if (iGetTopMessageView != null && iGetTopMessageView.isResponseResult()) {
                iGetTopMessageView.messageError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
