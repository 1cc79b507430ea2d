/*
 * Loads start-page image data on a background thread and caches one image URL for the loading
 * screen. The signed request sends the app name, device id and screen size. On success the
 * ImageUrl of each array element is collected and the first is stored, while an error reply stores
 * an empty string instead. init only writes a log line.
 */
package com.lorritix.pianostave.service.other.impl;

import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.NotRespondingBaseView;
import com.lorritix.pianostave.iview.other.ILoginPageView;
import com.lorritix.pianostave.service.other.LoginPageService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class LoginPageServiceImpl implements LoginPageService {

	@Override
	public void init(ILoginPageView iLoginPageView) {
		LogUtils.println("启动页图片成功666");
	}

	@Override
	@Background
	public void loginPage() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Calendar c = Calendar.getInstance();
			long time = c.getTimeInMillis() / 1000;
			params.put("appname", "piano");
			params.put("mechineid", AppSharePreference.getDeviceId());
			// Screen size is sent as width*height, so a 1080 by 1920 screen gives 1080*1920.
			params.put(
					"ratio",
					PianoApp_.getInstance().screenWidth + "*"
					+ PianoApp_.getInstance().screenHeight);

			params.put("platform", "3");
			params.put("fun", "StartPage");
			params.put("time", time + "");

			String sign = EncryptionMD5.postMd5(params);

			params.put("sign", sign);
			HttpUtils_2.post("http://api2.music-lessons.example/v1/Ad/StartPage", params,
					new NotRespondingBaseView() {

						@Override
						public void responseSuccess(JSONObject jsonObject) {
							LogUtils.println("起始页访问成功" + jsonObject);
							List<String> imgUrls = new ArrayList<String>();
							JSONArray arr = TypeUtils.getJsonArray(jsonObject,
									"data");
							// A null or empty array skips storing and leaves any earlier URL.
							if (arr != null && arr.size() > 0) {
								for (int i = 0; i < arr.size(); i++) {
									String imagUrl = TypeUtils.getJsonString(
											TypeUtils.getJsonObject(arr, i),
											"ImageUrl");
									imgUrls.add(imagUrl);
								}
								// All URLs are collected, but only the first element's URL is
								// kept.
								AppSharePreference.StoreLoadingURl(imgUrls.get(0));
							}
						}

						@Override
						public void responseError(String error) {
							// An error overwrites the cached URL with an empty string.
							AppSharePreference.StoreLoadingURl("");
						}


					});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
	}

}
