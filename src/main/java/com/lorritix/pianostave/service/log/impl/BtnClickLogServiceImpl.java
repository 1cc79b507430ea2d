/*
 * Sends a button-click log entry on a background thread, built from a source id and a result plus
 * the stored account, token and machine values. The request is signed and posted without a
 * callback, so the caller never learns the outcome, and exceptions are only logged.
 */
package com.lorritix.pianostave.service.log.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.log.BtnClickLogService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class BtnClickLogServiceImpl implements BtnClickLogService{

	@Override
	@Background
	public void addBtnCLickLog(String sourceId, String result) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Calendar c = Calendar.getInstance();
			long time = c.getTimeInMillis()/1000;
			params.put("sourceid", sourceId);
			params.put("accountid", AppSharePreference.getAccountid());
			params.put("token", AppSharePreference.getToken());
			params.put("marketid", "3009");
			params.put("mechineid", AppSharePreference.getMachineId());
			params.put("appvers", "5.0.4");
			params.put("ostype", "2");
			params.put("result", result);
			params.put("platform", "3");
			params.put("fun", "BtnClickLog");
			params.put("time", time + "");
			// The signature is computed over the fields put so far and sign itself is added
			// afterwards, so new fields belong above this line.
			String sign = EncryptionMD5.postMd5(params);
			params.put("sign", sign);
			// The null callback means the response is ignored.
			HttpUtils_2.post("http://api2.music-lessons.example/v2/Log/BtnClickLog", params, null); 
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
	}

}
