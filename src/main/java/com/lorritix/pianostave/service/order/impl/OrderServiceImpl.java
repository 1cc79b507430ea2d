/*
 * Issues order requests on background threads and reports their outcomes to the view kept by init.
 * offline fetches offline data. addOrder buys either a teacher's course or a brand course
 * depending on type, choosing the URL, the id field name and fun together. Each request is signed
 * over its parameters and posted, and replies go to the view's success or error method. A thrown
 * exception is logged and, if the view accepts results, turned into an error message, so init
 * should run first.
 */
package com.lorritix.pianostave.service.order.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.order.IOrderView;
import com.lorritix.pianostave.service.order.OrderService;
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
public class OrderServiceImpl implements OrderService {

	/**
	 * Set by init and read by the background calls. While it is null, requests are still sent but
	 * nothing is reported back.
	 */
	IOrderView iOrderView;

	@Override
	public void init(IOrderView iOrderView) {
		this.iOrderView = iOrderView;
	}

	@Override
	@Background
	public void offline() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Calendar c = Calendar.getInstance();
			long time = c.getTimeInMillis() / 1000;

			params.put("appname", "piano");
			params.put("mechineid", AppSharePreference.getMachineId());
			params.put("fun", "GetOffline");
			params.put("time", time + "");
			params.put("platform", "3");
			String sign = EncryptionMD5.postMd5(params);
			params.put("sign", sign);
			// With no view the callback is null and the reply is dropped.
			HttpUtils_2.post("http://api2.music-lessons.example/v2/Active/GetOffline", params,
					iOrderView == null ? null : new BaseView(iOrderView) {

						@Override
						public void responseSuccess(JSONObject jsonObject) {
							iOrderView.offlineSuccess(jsonObject);
						}

						@Override
						public void responseError(String error) {
							iOrderView.offlineError(error);
						}
					});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			// The failure is reported only when a view exists and says it still wants results.
			if (iOrderView != null && iOrderView.isResponseResult()) {
				iOrderView.offlineError("数据异常,请检查你的网络");
			}
		}
	}

	@Override
	@Background
	public void addOrder(String taccountid, String teachWay, String uPrice,
			String courseNum, String comment, String address, int type, boolean offLineChecked) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Calendar c = Calendar.getInstance();
			long time = c.getTimeInMillis() / 1000;
			String url = "";
			// Type 2 buys a teacher course and type 1 a brand course. The same split picks the id
			// field and fun below, so all three checks must change together.
			if(type == 2){
				url = "http://api2.music-lessons.example/v2/Course/Buy";
			}else if(type == 1){
				url = "http://api2.music-lessons.example/v2/Course/BuyBrandCourse";
			}

			params.put("accountid", AppSharePreference.getAccountid());
			params.put("token", AppSharePreference.getToken());
			if(type == 2){
				params.put("taccountid", taccountid);
			}else if(type == 1){
				params.put("brandid", taccountid);
			}
			
			// A checked box maps to method=offline; otherwise method=online is sent.
			if(offLineChecked){
				params.put("method", "offline");
			}else{
				params.put("method", "online");
			}
			params.put("teachway", teachWay);
			params.put("uprice", uPrice);
			params.put("coursenum", courseNum);
			params.put("comment", comment);
			params.put("consultaddress", address);
			params.put("appname", "piano");
			if(type == 2){
				params.put("fun", "Buy");
			}else if(type == 1){
				params.put("fun", "BuyBrandCourse");
			}
			params.put("mechineid", AppSharePreference.getMechineid());
			params.put("time", String.valueOf(time));
			// Signed only after every field, including the type-dependent ones, has been put.
			String sign = EncryptionMD5.postMd5(params);
			params.put("sign", sign);
			HttpUtils_2.post(url, params, iOrderView == null ? null : new BaseView(iOrderView) {

						@Override
						public void responseSuccess(JSONObject jsonObject) {
							iOrderView.addOrderSuccess(jsonObject);
						}

						@Override
						public void responseError(String error) {
							iOrderView.addOrderError(error);
						}
					});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			if (iOrderView != null && iOrderView.isResponseResult()) {
				iOrderView.addOrderError("数据异常,请检查你的网络");
			}
		}
	}

}
