/*
 * Loads one page of the account's orders on a background thread and passes the JSON result or an
 * error to the view set through init. A page timestamp is kept in AppSharePreference. When
 * refreshed is true, the current time is stored there before the request, and that stored value is
 * sent as pagetimestamp. The map, holding the account id, token, device id and paging values, is
 * signed through EncryptionMD5.postMd5. Exceptions are logged and, when the view allows it,
 * reported to the view as a network error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IOrderInfoView;
import com.lorritix.pianostave.service.user.userservice.OrderInfoService;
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
public class OrderInfoImpl implements OrderInfoService {
    /**
     * The callbacks read this field when they fire.
     */
    IOrderInfoView iOrderInfoView;
    @Override
    public void init(IOrderInfoView iOrderInfoView) {
          this.iOrderInfoView =  iOrderInfoView;
    }

    @Override
    @Background
    public void orderInfo(boolean refreshed,final int pageindex,int pagesize) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            // The stored timestamp changes only on a refresh. For example, a refresh at 1000
            // stores 1000, and a later request for page 3 still sends pagetimestamp 1000 while
            // time carries the current second.
            if (refreshed) {
                AppSharePreference.storeTimeStamp(time);
            }
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("token", AppSharePreference.getToken());
            params.put("pagetimestamp", AppSharePreference.getTimeStamp()+"");
            params.put("pageindex", pageindex + "");
            params.put("pagesize", pagesize + "");
            params.put("appname","piano");
            params.put("mechineid", AppSharePreference.getDeviceId());
            params.put("fun", "Orders");
            params.put("time", time + "");
            // The hash is taken over all ten fields above. It must come after they are put and
            // before sign is added.
            String signId = EncryptionMD5.postMd5(params);
            params.put("sign", signId);
            String url = "http://api2.service.example/v1/GB/Orders";
            // The request is sent without a callback when no view is set.
            HttpUtils_2.post(url, params, iOrderInfoView == null ? null : new UserBaseView(iOrderInfoView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iOrderInfoView.rderInfoSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {
                    iOrderInfoView.orderInfoError(errorMsg);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // The error is passed on only when a view exists and its isResponseResult() returns
            // true.
            if (iOrderInfoView != null && iOrderInfoView.isResponseResult()) {
                iOrderInfoView.orderInfoError("数据异常,请检查你的网络");
            }
        }
    }
}
