/*
 * Uploads a new head image for the signed-in account on a background thread. toUpHeadImage loads
 * the bitmap from the given path and stops with an error if that fails. Otherwise it builds a
 * signed form with action "11" and the stored account id and token. HttpUtils_2.uploadFiles then
 * sends the form as PNG together with a compressed copy of the bitmap. Results go to
 * IUpHeadImagerView through BaseView. init must be called with a view before toUpHeadImage,
 * because every path here calls the view directly.
 */
package com.lorritix.pianostave.service.user.userimpl;

import android.graphics.Bitmap;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.service.user.iview.IUpHeadImagerView;
import com.lorritix.pianostave.service.user.userservice.UpHeadImageService;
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
public class UpdateHeadImageServiceImpl implements UpHeadImageService {

	IUpHeadImagerView iUpHeadImagerView;

	@Override
	public void init(IUpHeadImagerView iUpHeadImagerView) {
		this.iUpHeadImagerView = iUpHeadImagerView;
	}

	@Background
	@Override
	public void toUpHeadImage(String imagePath) {
		try {

			Bitmap currBitMap = BitMapUtils.loadLocalBitMap(imagePath);
			// A null bitmap ends the call before any request is built. The view gets an image-load
			// error message only when isResponseResult() returns true.
			if (currBitMap == null) {
				if (iUpHeadImagerView.isResponseResult()) {
					iUpHeadImagerView.upHeadImagerError("图片加载错误");
				}
				// nothing to upload without a bitmap
				return;
			}

			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();
			long time = cal.getTimeInMillis() / 1000;
			map.put("action", "11");
			map.put("time", "" + time);
			map.put("accountid", AppSharePreference.getAccountid());
			map.put("token", AppSharePreference.getToken());
			// The signature input is "11", the account id, the time and a fixed suffix, hashed
			// with MD5 and lowercased.
			String sign = "11" + AppSharePreference.getAccountid() + time + "YOUR_SIGN_SALT";
			sign = EncryptionMD5.MD5(sign).toLowerCase();
			map.put("sign", sign);
			HttpUtils_2.uploadFiles("http://api.vendor.example/services/upanddown.ashx", map, HttpContentType.PNG, new BaseView(iUpHeadImagerView) {

				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iUpHeadImagerView.upHeadImagerSuccess(jsonObject);
				}

				@Override
				public void responseError(String msg) {
					iUpHeadImagerView.upHeadImagerError(msg);

				}

			}, BitMapUtils.bitMapCompressionSize(currBitMap, 30, true));

		} catch (Exception e) {
			// Any failure, including one during bitmap compression, is logged. It is reported with
			// the network-error message when isResponseResult() returns true.
			ErrorUtils.outErrorLog(e);
			if (iUpHeadImagerView.isResponseResult()) {
				iUpHeadImagerView.upHeadImagerError("数据异常,请检查你的网络");
			}
		}


	}

}
