/*
 * Sends a course confirmation with the caller's comment text to the Course/Confirm endpoint and
 * passes the reply to an ICourseView. init stores the view. course builds a map in the background
 * from the course id, the comment, the stored token, account id and machine id, and the time in
 * seconds. It signs the map and posts it, and the UserBaseView wrapper calls courseSuccess or
 * courseError.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.ICourseView;
import com.lorritix.pianostave.service.user.userservice.CourseService;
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
public class CourseServiceImpl implements CourseService{

    ICourseView iCourseView;

    @Override
    public void init(ICourseView iCourseView) {
        this.iCourseView = iCourseView;
    }

    @Background
    @Override
    public void course(String courseid,String commenttext) {

        try {
            Map<String, String> map = new HashMap<>();
            Calendar cal = Calendar.getInstance();
            // Seconds since the epoch, for example 1700000000789 ms becomes 1700000000.
            long time = cal.getTimeInMillis() / 1000;

            map.put("fun","Confirm");
            map.put("courseid",courseid);
            map.put("token", AppSharePreference.getToken());
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("time",""+time);
            map.put("comment",commenttext);
            map.put("mechineid", AppSharePreference.getMachineId());

            // The comment is among the signed fields, so the text sent has to be exactly the text
            // that was signed.
            String sign = EncryptionMD5.postMd5(map);
            map.put("sign", sign);
            // A null view gives a null listener, so the confirmation is still sent but its reply
            // is ignored.
            HttpUtils_2.post("http://api2.pianoservice.example/v2/Course/Confirm", map, iCourseView==null?null: new UserBaseView(iCourseView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                   iCourseView.courseSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    iCourseView.courseError(error);
                }

            });
        } catch (Exception e) {
            // Only exceptions thrown while the request is built or posted reach this point; the
            // message is shown only if the view exists and isResponseResult allows it.
            ErrorUtils.outErrorLog(e);
            if (iCourseView != null&&iCourseView.isResponseResult()) {
                iCourseView.courseError("数据异常,请检查你的网络");
            }
        }
    }
}
