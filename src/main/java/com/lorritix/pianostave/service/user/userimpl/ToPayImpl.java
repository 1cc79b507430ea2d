/*
 * Asks the order service to start a payment from a background thread. toPay takes an action code
 * and an integer amount, then adds the stored account id and token, a fixed market id and currency
 * CNY. It signs and posts the form and passes the reply to IPayView.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IPayView;
import com.lorritix.pianostave.service.user.userservice.PayService;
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
public class ToPayImpl implements PayService {

	IPayView iPayView;

	@Override
	public void init(IPayView iPayView) {
		this.iPayView = iPayView;

	}

	@Background
	@Override
	public void toPay(String action, int payMoney) {
		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();
			long time = cal.getTimeInMillis() / 1000;
			map.put("action", action);
			map.put("time", "" + time);
			map.put("marketid", "3009");
			map.put("accountid", AppSharePreference.getAccountid());
			map.put("token", AppSharePreference.getToken());
			// The amount is sent as a plain integer string, so 50 becomes "50". No unit conversion
			// happens here.
			map.put("paymoney", "" + payMoney);
			map.put("currency", "CNY");
			map.put("appname", "piano");
			// The signature input is the action, account id, time and a fixed suffix, in that
			// order. For example, action "2", account "123" and time 1700000000 give
			// "21231700000000" plus the suffix, which is hashed with MD5 and lowercased.
			String sign = action + AppSharePreference.getAccountid() + time + "YOUR_SIGN_SALT";
			sign = EncryptionMD5.MD5(sign).toLowerCase();
			map.put("sign", sign);
			HttpUtils_2.post("http://api.vendor.example/services/orderService.ashx?", map, (iPayView != null) ? new UserBaseView(iPayView) {

				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iPayView.paySuccess(jsonObject);
				}

				@Override
				public void responseError(String msg) {
					iPayView.payError(msg);
				}
			} : null);
		} catch (Exception e) {
			// The exception is logged. The view gets the fixed network-error message only when it
			// is set and isResponseResult() returns true.
			ErrorUtils.outErrorLog(e);
			if (iPayView != null && iPayView.isResponseResult()) {
				iPayView.payError("数据异常,请检查你的网络");
			}
		}
	}
}
