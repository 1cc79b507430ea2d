/*
 * Sends a push channel id to a remote service as one signed POST. The constructor sets the object
 * as its own result handler, then getRequestParams fills the fields from stored account and device
 * values and posts them.
 */
package com.baidu.push;

import android.content.Context;
import android.os.Build;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.BaseRequest;
import com.lorritix.pianostave.chat.RequestJsonResult;
import com.lorritix.pianostave.iview.IView;
import com.lorritix.pianostave.utils.EncryptionMD5;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaiduPushSendID extends BaseRequest implements RequestJsonResult {
private Context baseActivity;
	public BaiduPushSendID(Context context) {
		// Only a context that implements IView reaches the base class; any other context gives it
		// null.
		super(context instanceof IView ? (IView)context : null);
		baseActivity = context;
		this.setRequestJsonResult(this);
	}

	@Override
	public void requestJsonSuccess(Object object, JSONObject json) {
		
	}

	@Override
	public void requestFailed(Object object, int errCode) {
		
	}
	public void getRequestParams(String channel_id) {
		String url = "http://api.service.example/services/recService.ashx";
		Map<String, String> params = new HashMap<String, String>();
		Calendar ca = Calendar.getInstance();  
        // Whole seconds; the same value feeds both the time field and the sign.
        long time = ca.getTimeInMillis()/1000; 
        
		params.put("key", channel_id);
		params.put("accountid", AppSharePreference.getAccountid());
		params.put("appvers", "5.0.4");
		params.put("model", Build.MODEL);
		params.put("device", Build.VERSION.RELEASE);
		params.put("marketid", "3009");
		params.put("mechineid", AppSharePreference.getDeviceId());
		params.put("appname", "piano");
		params.put("ostype", "ANDROID");
		params.put("action", "1");
		params.put("time", time+"");
		// MD5 over "1", the account id, the seconds and a fixed suffix; the leading "1" is the
		// same literal sent as the action field.
		params.put("sign", EncryptionMD5.MD5("1" + AppSharePreference.getAccountid()+time + "YOUR_SIGN_SECRET"));
		this.sendPostRequest(url, params, this);
	}
}
