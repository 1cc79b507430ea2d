/*
 * Sends a goods request for the signed-in account as a GET on a background thread and passes the
 * reply to the IShoppingNotRealView set by init. The account id, token, goods id and phone number
 * go into the query string, followed by the value from EncryptionMD5.urlMd5.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IShoppingNotRealView;
import com.lorritix.pianostave.service.user.userservice.ShoppingNotRealService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class ShoppingNotRealImpl implements ShoppingNotRealService {

	IShoppingNotRealView iShoppnotRealView;

	@Override
	public void init(IShoppingNotRealView iShoppnotRealView) {
		this.iShoppnotRealView = iShoppnotRealView;
	}

	@Background
	@Override
	public void shoppingNotReal(String phonenum, String id) {
		try {
			// urlMd5 receives the same action "4" used in the query, plus the stored account id.
			// Its result is appended as-is to the end of the URL.
			String MD5 = EncryptionMD5.urlMd5("4", AppSharePreference.getAccountid());
			// The goods id and phone number are placed in the query exactly as passed.
			String url = "http://api.vendor.example/services/service5.ashx?action=4" + "&accountid=" + AppSharePreference.getAccountid() + "&token="
					+ AppSharePreference.getToken() + "&goodsid=" + id + "&telphone=" + phonenum + MD5;
			HttpUtils_2.get(url, (iShoppnotRealView != null) ? new UserBaseView(iShoppnotRealView) {

				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iShoppnotRealView.shoppnotRealSuccess(jsonObject);
				}

				@Override
				public void responseError(String msg) {
					iShoppnotRealView.shoppnotRealError(msg);
				}
			} : null);
		} catch (Exception e) {
			// Exceptions are logged. The error callback runs only when a view is set and
			// isResponseResult() returns true.
			ErrorUtils.outErrorLog(e);
			if (iShoppnotRealView != null && iShoppnotRealView.isResponseResult()) {
				iShoppnotRealView.shoppnotRealError("数据异常,请检查你的网络");
			}
		}

	}
}
