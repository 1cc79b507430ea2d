/*
 * Reports to the remote service that a message was read, posting a signed log record on a
 * background thread. The form combines the caller's source id, title and category with the account
 * id, token and device id from AppSharePreference and several fixed app fields, and postMd5 signs
 * it. init must first store the view that gets messageReadSuccess or messageReadError. Exceptions
 * are logged and reported only to a non-null view whose isResponseResult is true.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IMessageReadView;
import com.lorritix.pianostave.service.user.userservice.MessageReadService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class MessageReadImpl implements MessageReadService {
    /**
     * View set by init; a null value leaves the post without a callback.
     */
    IMessageReadView iMessageReadView;

    @Override
    public void init(IMessageReadView iMessageReadView) {
        this.iMessageReadView = iMessageReadView;
    }

    @Background
    @Override
    public void messageRead(String sourceid, String title, String category) {

        try {

            Map<String, String> data = new HashMap<String, String>();
            Calendar t = Calendar.getInstance();
            long time = t.getTimeInMillis() / 1000;
            data.put("fun", "MessageLog");
            data.put("time", "" + time);
            data.put("sourceid", sourceid);
            data.put("title", title);//消息标题
            data.put("category", category);//消息类型
            data.put("accountid", AppSharePreference.getAccountid());
            data.put("token", AppSharePreference.getToken());
            data.put("appname", "piano");
            // Market id, app name, version and OS type are fixed literals sent with every call,
            // not values read from preferences.
            data.put("marketid", "3009");
            data.put("mechineid", AppSharePreference.getDeviceId());
            data.put("appvers", "5.0.4");
            data.put("ostype", "Android");
            // Computed once every other field is in place, so sign itself is not part of the
            // signed map.
            String sign = EncryptionMD5.postMd5(data);
            data.put("sign", sign);

            // The callback is built only for a non-null view and forwards the reply to the
            // matching messageRead method.
            HttpUtils_2.post("http://api2.service.example/v2/Log/MessageLog?", data, iMessageReadView == null ? null : new UserBaseView(iMessageReadView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iMessageReadView.messageReadSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    iMessageReadView.messageReadError(error);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // Reaches the view only when it exists and isResponseResult is true.
            if (iMessageReadView != null && iMessageReadView.isResponseResult()) {
                iMessageReadView.messageReadError("数据异常,请检查你的网络");
            }
        }

    }
}
