/*
 * Registers a shop listing by loading a local image, compressing it and uploading it together with
 * the shop's details, then passes the reply to an IAppendShopView given to init. Unlike the
 * map-signed requests, the sign here is a lower-cased MD5 of the action code, account id,
 * timestamp and a fixed key. The other fields are not part of the sign. Any exception, including
 * one raised while loading or compressing the image, is logged and reported as an error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import android.graphics.Bitmap;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IAppendShopView;
import com.lorritix.pianostave.service.user.userservice.AppendShopService;
import com.lorritix.pianostave.utils.BitMapUtils;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpContentType;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class AppendShopImpl implements AppendShopService {

	/**
	 * Set by init; when it is null, the upload receives a null callback.
	 */
	IAppendShopView iAppendShopView;

	@Override
	public void init(IAppendShopView iAppendShopView) {
		this.iAppendShopView = iAppendShopView;
	}

	@Background
	@Override
	public void appendShop(String name, String contact, String address,
			String lngitude, String latitude, String minprice,
			String maxprice, String earlytime, String latestime, String rdremark,
			String remark, String file) {
		// The image load sits inside this try, so a null file argument throws here and ends in the
		// catch branch.
		try {
			// 读取图片
			Bitmap currBitMap = BitMapUtils.loadLocalBitMap(file.toString());
			// 请求参数
			Map<String, String> params = new HashMap<String, String>();
			// 时间戳
			Calendar calendar = Calendar.getInstance();
			// Seconds timestamp, used both as the time parameter and inside the sign; the two must
			// match.
			long ts = (calendar.getTimeInMillis() / 1000);
			// 请求入住
			params.put("action", "12");
			params.put("accountid", AppSharePreference.getAccountid());
			params.put("token",AppSharePreference.getToken());
			params.put("name", name);// 店名
			params.put("contact", contact);// 联系人
			params.put("address", address);// 商家地址
			params.put("lngitude", lngitude);// 经度
			params.put("latitude", latitude);// 纬度
			params.put("minprice", minprice);// 消费区间最低
			params.put("maxprice", maxprice);// 消费区间最高
			params.put("earlytime", earlytime);// 营业时间起
			params.put("latestime", latestime);// 营业时间终
			params.put("rdremark", rdremark);// 商家简介
			params.put("remark", remark);// 入住人备注
			params.put("time", ts + "");
			// The sign input is action code 12, the account id, the timestamp and the key joined
			// as text. For example, account 345 at time 1700000000 gives 123451700000000 followed
			// by the key.
			String sign = EncryptionMD5.MD5("12"
					+ AppSharePreference.getAccountid() + ts + "YOUR_SIGN_KEY");
			// Lower-cased whatever case MD5 returns.
			sign = sign.toLowerCase();
			params.put("sign", sign);
			// 上传压缩后的图片
			HttpUtils_2.uploadFiles("http://api.pianoapi.example/services/upanddown.ashx?", params,
					HttpContentType.PNG,iAppendShopView==null?null:new UserBaseView(iAppendShopView){
						@Override
						public void responseSuccess(JSONObject result) {
							iAppendShopView.appendShopSuccess(result);
						}

						@Override
						public void responseError(String result) {
							iAppendShopView.appendShopError(result);
						}
					},
					BitMapUtils.bitMapCompressionSize(currBitMap, 30, true));
		} catch (Exception e) {
			// The error is logged before the view is told, so a failure is recorded even with no
			// view.
			ErrorUtils.outErrorLog(e);
			if (iAppendShopView != null && iAppendShopView.isResponseResult()) {
				iAppendShopView.appendShopError("数据异常,请检查你的网络");
			}
		}
	}

}
