/*
 * Asks the server for startup configuration on a background thread and saves the video quality it
 * returns. The signed request carries only fixed app values and the time. The reply's
 * data.AVQuality is stored in preferences, while an error reply changes nothing and exceptions are
 * only logged.
 */
package com.lorritix.pianostave.service.other.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.NotRespondingBaseView;
import com.lorritix.pianostave.service.other.ConfigStartupService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class ConfigStartupServiceImpl implements ConfigStartupService {

	@Override
	@Background
	public void configStartup() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Calendar c = Calendar.getInstance();
			long time = c.getTimeInMillis() / 1000;
			params.put("ostype", "1");
			params.put("appvers", "5.0.4");
			params.put("marketid", "3009");
			params.put("fun", "Startup");
			params.put("time", time + "");
			String sign = EncryptionMD5.postMd5(params);
			params.put("sign", sign);
			HttpUtils_2.post("http://api2.music-lessons.example/v3/Config/Startup",
					params, new NotRespondingBaseView() {
				@Override
				public void responseSuccess(JSONObject jsonObject) {
					LogUtils.println("接口数据是"+jsonObject);
					// Reads AVQuality from the reply's data object, and the value TypeUtils
					// returns is stored without any check.
					String avQuality = TypeUtils.getJsonString(TypeUtils.getJsonObject(jsonObject, "data"), "AVQuality");
					AppSharePreference.storeVideoQuality(avQuality);
					
				}

				// Error replies are ignored, so a previously stored quality stays in place.
				@Override
				public void responseError(String error) {
					
				}

				
			});
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
	}

}
