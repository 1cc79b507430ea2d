/*
 * Fetches the signed-in account's course history of a given type on a background thread and passes
 * the JSON result or an error message to the view set through init. init must run first to set the
 * view. With a null view the post is still sent, but without a callback. The request is signed
 * with an MD5 of the account id, a seconds timestamp and a fixed suffix. Any exception while
 * building or sending is logged and reported to the view as a network error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.service.user.iview.IMyCourseHistoryView;
import com.lorritix.pianostave.service.user.userservice.MyCourseHistoryService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

//我的课程安排
@EBean
public class MyCourseHistoryServiceImpl implements MyCourseHistoryService {
    /**
     * The callbacks below read this field at the moment they fire, so calling init again sends
     * responses still in flight to the new view.
     */
    IMyCourseHistoryView iMyCourseHistoryView;
    @Override
    public void init(IMyCourseHistoryView iMyCourseHistoryView) {
        this.iMyCourseHistoryView = iMyCourseHistoryView;
    }

    @Override
    @Background
    public void myCourseHistory(String type) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar calendar = Calendar.getInstance();
            // Seconds since the epoch, truncated by integer division: 12,345,678 ms gives 12345.
            long time = calendar.getTimeInMillis() / 1000;

            params.put("Type", type);
            params.put("Accountid", AppSharePreference.getAccountid());
            params.put("Action", "");
            params.put("Time", time + "");
            // The sign hashes the account id, then the same time value sent in Time, then a fixed
            // suffix. For example, account 42 at time 12345 hashes "4212345" followed by the
            // suffix. The hash is then lowercased.
            String signId = AppSharePreference.getAccountid() + time + "YOUR_SIGN_SECRET";
            signId = EncryptionMD5.MD5(signId).toLowerCase();
            params.put("sign", signId);
            String url = "http://api2.service.example:8150/api/MyCourseHistory";
            // A null view yields a null callback rather than a wrapper whose methods would
            // dereference the null field.
            HttpUtils_2.post(url, params, iMyCourseHistoryView == null ? null : new BaseView(iMyCourseHistoryView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iMyCourseHistoryView.myCourseHistorySuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {
                    iMyCourseHistoryView.myCourseHistoryError(errorMsg);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            LogUtils.println("课程安排信息失败ex" + ex);
            // An error is reported only when a view is set and its isResponseResult() returns
            // true. The message means "data error, please check your network".
            if (iMyCourseHistoryView != null && iMyCourseHistoryView.isResponseResult()) {
                iMyCourseHistoryView.myCourseHistoryError("数据异常,请检查你的网络");
            }
        }
    }
}
