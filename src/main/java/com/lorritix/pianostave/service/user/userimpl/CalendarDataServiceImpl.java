/*
 * Fetches course detail for a given moment from the Course/Detail endpoint and passes the JSON or
 * the error to an ICalendarDataView. init stores the view. calendarData runs in the background: it
 * fills a map with the stored token, account id and machine id plus the time, signs the map and
 * posts it, and the UserBaseView wrapper forwards each callback to calendarDataSuccess or
 * calendarDataError.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.ICalendarDataView;
import com.lorritix.pianostave.service.user.userservice.CalendarDataService;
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
public class CalendarDataServiceImpl implements CalendarDataService{

    ICalendarDataView iCalendarDataView;
    @Override
    public void init(ICalendarDataView iCalendarDataView) {
        this.iCalendarDataView = iCalendarDataView;
    }

    /**
     * The time argument is divided by 1000 for both timestamp and time, so 1700000000999 is sent
     * as 1700000000; integer division drops the remainder.
     */
    @Background
    @Override
    public void calendarData(long time) {
        try {
            Map<String, String> map = new HashMap<>();
            Calendar.getInstance();

            map.put("fun","Detail");
            map.put("token", AppSharePreference.getToken());
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("mechineid", AppSharePreference.getMachineId());
            map.put("timestamp", ""+time/1000);
            map.put("time", ""+time/1000);

            // The signature covers the five fields above and is added after they are set, so sign
            // is not part of its own input.
            String sign = EncryptionMD5.postMd5(map);
            map.put("sign", sign);
            // When the view is null the request still goes out with no listener, and its response
            // is dropped.
            HttpUtils_2.post("http://api2.pianoservice.example//v2/Course/Detail", map, iCalendarDataView==null?null: new UserBaseView(iCalendarDataView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iCalendarDataView.calendarDataSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    iCalendarDataView.calendarDataError(error);
                }

            });
        } catch (Exception e) {
            // Only failures thrown while the request is built or sent land here; the fixed message
            // reaches the view only if it exists and isResponseResult is true.
            ErrorUtils.outErrorLog(e);
            if (iCalendarDataView != null&&iCalendarDataView.isResponseResult()) {
                iCalendarDataView.calendarDataError("数据异常,请检查你的网络");
            }
        }
    }
}
