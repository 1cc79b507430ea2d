/*
 * Queries the status of one order by id and type on a background thread and passes the JSON result
 * or an error to the view set through init. The request carries the account id, token, device id
 * as mechineid, fixed app name and platform values, and a seconds timestamp. It is signed over the
 * whole map by EncryptionMD5.postMd5. Exceptions are logged and, when the view allows it, reported
 * to the view as a network error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IOrderDetailView;
import com.lorritix.pianostave.service.user.userservice.OrderDetailService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

//查询订单的状态
@EBean
public class OrderDetailImpl implements OrderDetailService{
    /**
     * Read by the callbacks at the moment they fire.
     */
    IOrderDetailView iOrderDetailView;
    @Override
    public void init(IOrderDetailView iOrderDetailView) {
          this.iOrderDetailView = iOrderDetailView;
    }

    @Override
    @Background
    public void orderDetail(String orderid,String type) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            params.put("accountid", AppSharePreference.getAccountid());
            params.put("token", AppSharePreference.getToken());
            params.put("orderid", orderid);
            params.put("appname","piano");
            // The mechineid field here takes the device id, while the history request reads a
            // separate machine id.
            params.put("mechineid", AppSharePreference.getDeviceId());
            params.put("fun", "OrderDetail");
            // Platform is the fixed text "3", and it is part of the signed map.
            params.put("platform","3");
            params.put("type",type);
            params.put("time", time + "");
            // Signing happens after every field is present and before sign itself is added, so the
            // hash covers exactly the nine fields above.
            String signId = EncryptionMD5.postMd5(params);
            params.put("sign", signId);

            String url = "http://api2.service.example/v1/GB/OrderDetail?";
            // A null view yields a null callback, so a response has nowhere to go.
            HttpUtils_2.post(url, params, iOrderDetailView == null ? null : new  UserBaseView(iOrderDetailView){
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iOrderDetailView.orderDetailSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {
                    iOrderDetailView.orderDetailError(errorMsg);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // The error is reported only when a view is set and its isResponseResult() returns
            // true.
            if (iOrderDetailView != null && iOrderDetailView.isResponseResult()) {
                iOrderDetailView.orderDetailError("数据异常,请检查你的网络");
            }
        }

    }
}
