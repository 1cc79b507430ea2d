/*
 * Reports an ad click to the log endpoint on a background thread and discards any reply. addLog
 * fills a parameter map with the caller's id, title and source, the stored machine, account and
 * token values, and fixed app values. It signs the map and posts it with no callback, and any
 * exception is only logged.
 */
package com.lorritix.pianostave.service.log.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.log.AddLogService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class AddLogServiceImpl implements AddLogService{
	
	@Override
	@Background
	public void addLog(String id , String title, String from) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			Calendar c = Calendar.getInstance();
			// Seconds since the epoch. Integer division drops the milliseconds, so 1700000000999
			// ms becomes 1700000000.
			long time = c.getTimeInMillis()/1000;
			params.put("id", id);
			params.put("title", title);
			params.put("mechineid", AppSharePreference.getMachineId());
			params.put("marketid", "3009");
			params.put("ostype", "Android");
			params.put("accountid", AppSharePreference.getAccountid());
			params.put("token", AppSharePreference.getToken());
			params.put("from", from);
			params.put("appvers", "5.0.4");
			params.put("platform", "3");
			params.put("fun", "WriteAdClickLog");
			params.put("appname", "piano");
			params.put("time", time+"");
			// postMd5 is handed the map before sign is added, so every field that belongs in the
			// request must be put above this line.
			String sign = EncryptionMD5.postMd5(params);
			params.put("sign", sign);
			HttpUtils_2.post("http://api2.music-lessons.example/v2/Log/WriteAdClickLog", params, null);
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
	}

}
