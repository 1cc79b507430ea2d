/*
 * Posts a signed request with action 18 for one video on a background thread and passes the
 * outcome to the view stored by init. The caller's index travels unchanged into the success
 * callback, so the view gets back the same index it passed in.
 */
package com.lorritix.pianostave.service.teacher.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.teacher.ITeacherVideoPraiseView;
import com.lorritix.pianostave.service.teacher.TeacherVideoPraiseService;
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
public class TeacherVideoPraiseServiceImpl implements TeacherVideoPraiseService {

    /**
     * The callbacks read this field when the response arrives, so calling init again before then
     * changes which view they notify.
     */
    ITeacherVideoPraiseView iTeacherVideoPraiseView;

    @Override
    public void init(ITeacherVideoPraiseView iTeacherVideoPraiseView) {
        this.iTeacherVideoPraiseView = iTeacherVideoPraiseView;
    }

    @Background
    @Override
    public void videoPraise(String videoId, final int index) {
        try {
            Map<String, String> map = new HashMap<String, String>();
            Calendar cal = Calendar.getInstance();
            // Whole seconds: 5999 ms gives 5.
            long time = cal.getTimeInMillis() / 1000;
            int action = 18;
            String accountid = AppSharePreference.getAccountid();

            map.put("action", String.valueOf(action));
            map.put("accountid", accountid);
            map.put("token", AppSharePreference.getToken());
            map.put("vedioid", videoId);
            map.put("platform", "3");
            map.put("time", String.valueOf(time));
            // With account id "7" and time 1234, the digest input is "1871234" followed by the
            // key, and the digest is lowercased.
            String sign = EncryptionMD5.MD5(action + accountid + time + "YOUR_SIGN_KEY").toLowerCase();
            map.put("sign", sign);

            HttpUtils_2.post("http://api.pianostave.example/services/service5.ashx", map,
                    iTeacherVideoPraiseView == null ? null : new BaseView(iTeacherVideoPraiseView) {

                        @Override
                        public void responseSuccess(JSONObject result) {
                            iTeacherVideoPraiseView.videoPraiseSuccess(result, index);
                        }

                        @Override
                        public void responseError(String msg) {
                            iTeacherVideoPraiseView.videoPraiseError(msg);
                        }
                    });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // Exceptions from building or sending the request are logged, and they are reported
            // only if a view is set and its isResponseResult() is true.
            if (iTeacherVideoPraiseView != null && iTeacherVideoPraiseView.isResponseResult()) {
                iTeacherVideoPraiseView.videoPraiseError("数据异常,请检查你的网络");
            }
        }
    }
}
