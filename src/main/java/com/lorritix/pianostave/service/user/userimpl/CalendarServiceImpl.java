/*
 * Requests course data for a time from the Course/Data endpoint and sends the response to an
 * ICalendarView. init stores the view. calendar then builds and signs a map with the stored token,
 * account id and machine id in the background, and the UserBaseView wrapper passes the success
 * JSON or the error text to calendarSuccess or calendarError.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.ICalendarView;
import com.lorritix.pianostave.service.user.userservice.CalendarService;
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
public class CalendarServiceImpl implements CalendarService{

    ICalendarView iCalendarView;
    @Override
    public void init(ICalendarView iCalendarView) {
        this.iCalendarView = iCalendarView;
    }

    /**
     * Unlike calendarData, time is not converted here; it goes into both timestamp and time
     * exactly as passed, so an argument of 1700000000 is sent as "1700000000".
     */
    @Background
    @Override
    public void calendar(long time) {

        try {
            Map<String, String> map = new HashMap<>();
            Calendar.getInstance();

            map.put("fun","Data");
            map.put("token", AppSharePreference.getToken());
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("mechineid", AppSharePreference.getMachineId());
            map.put("timestamp", ""+(time));
            map.put("time", ""+(time));

            // Signs the six fields set above; sign is put in only afterwards, so any new field has
            // to be added before this line to be covered.
            String sign = EncryptionMD5.postMd5(map);
            map.put("sign", sign);

            // A null view leaves the post with no listener, so the result is ignored.
            HttpUtils_2.post("http://api2.pianoservice.example/v2/Course/Data", map, iCalendarView==null?null: new UserBaseView(iCalendarView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iCalendarView.calendarSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    iCalendarView.calendarError(error);
                }

            });
        } catch (Exception e) {
            // Only synchronous errors are caught here; the fixed message is shown only when a view
            // exists and isResponseResult allows it.
            ErrorUtils.outErrorLog(e);
            if (iCalendarView != null&&iCalendarView.isResponseResult()) {
                iCalendarView.calendarError("数据异常,请检查你的网络");
            }
        }
    }
}
