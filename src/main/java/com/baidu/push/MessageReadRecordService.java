/*
 * Logs a message record (source id, title, category) to a server as a signed POST. The constructor
 * sets the object as its own result handler, then getSubmitParams gathers the fields, signs the
 * map and posts it.
 */
package com.baidu.push;

import android.content.Context;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.BaseRequest;
import com.lorritix.pianostave.chat.RequestJsonResult;
import com.lorritix.pianostave.iview.IView;
import com.lorritix.pianostave.utils.EncryptionMD5;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageReadRecordService extends BaseRequest implements RequestJsonResult{
	private Context mContext;
	public MessageReadRecordService(Context context) {
		// Only a context that implements IView reaches the base class; any other context gives it
		// null.
		super(context instanceof IView ? (IView)context : null);
		mContext = context;
		this.setRequestJsonResult(this);
	}

	@Override
	public void requestJsonSuccess(Object object, JSONObject json) {
		
	}

	@Override
	public void requestFailed(Object object, int errCode) {
		
	}
	//服务器请求参数
	public void getSubmitParams(String sourceId, String title, String messageType) {
		String url = "http://api2.service.example/v2/Log/MessageLog";
		String fun = "MessageLog";
		
		Map<String, String> params = new HashMap<String, String>();
		Calendar ca = Calendar.getInstance();  
        // Seconds since the epoch, sent as the time field and so part of the map handed to
        // postMd5.
        long time = ca.getTimeInMillis()/1000; 
        
		params.put("fun", fun);//接口名称
		params.put("time", time+"");//时间
		params.put("sourceid", sourceId);//消息ID
		params.put("title", title);//消息标题
		params.put("category", messageType);//消息类型
		params.put("accountid", AppSharePreference.getAccountid());
		params.put("token", AppSharePreference.getToken()); //token值
		params.put("appname", "piano");
		params.put("marketid", "3009");
		params.put("mechineid", AppSharePreference.getDeviceId());
		params.put("appvers", "5.0.4");
		params.put("ostype", "ANDROID");
		// postMd5 receives the map before sign is put in, so sign is never part of its input, and
		// a field put after this call is not seen by it.
		String sign = EncryptionMD5.postMd5(params);
		params.put("sign", sign);
		this.sendPostRequest(url, params, this);
	}
}
