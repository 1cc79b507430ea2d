/*
 * Registers the current app account for a chat id. regist posts a signed form, and
 * requestJsonSuccess stores the returned account and DES-decrypted password in Login. It then
 * saves that account as a contact using the local avatar and name, and logs in. LoginToChat
 * chooses between Login.login(), which reports to the handler, and the two-argument login, which
 * does not.
 */
package com.lorritix.pianostave.chat;

import android.content.Context;
import android.os.Handler;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.IView;
import com.lorritix.pianostave.utils.EncryptionMD5;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegistHXService extends BaseRequest implements RequestJsonResult {

	private Context mContext;
	private Handler mHandler;
	private boolean hasProgress = false;
	
	public RegistHXService(Context context, Handler handler) {

		// The base receives the context as an IView only when it implements that interface;
		// otherwise it gets null.
		super((context instanceof IView) ? (IView) context : null);
		mContext = context;
		mHandler = handler;
		setRequestJsonResult(this);

	}
	
	public void regist(String accountId, String token) {

		String url = "https://api.example/v2/HX/Regist";
		String fun = "Regist";
		Map<String, String> fileds = new HashMap<String, String>();
		Calendar cal = Calendar.getInstance();
		long time = cal.getTimeInMillis() / 1000;
		fileds.put("hxappname", "YOUR_HX_APP_NAME");
		fileds.put("mechineid", AppSharePreference.getDeviceId());
		fileds.put("accountid", accountId);
		fileds.put("token", token);
		fileds.put("fun", fun);
		fileds.put("time", "" + time);

		// The signature is computed over all the fields before it is added to them.
		String sign = EncryptionMD5.postMd5(fileds);
		fileds.put("sign", sign);
		sendPostRequest(url, fileds, this);

	}
	
	public void LoginToChat(boolean hasProgress) {
		this.hasProgress = hasProgress;
	}
	
	@Override
	public void requestFailed(Object object, int reaultCode) {

		// Transport failures, non-zero states and parse exceptions all map to LOGIN_ERROR, so
		// Login cancels its dialog.
		mHandler.sendEmptyMessage(Login.LOGIN_ERROR);

	}

	@Override
	public void requestJsonSuccess(Object object, JSONObject json) {

		try {
			if (json.getString("state").equals("0")) {
				
				Login login = Login.getInstance();
				
				JSONObject data = json.getJSONObject("data");
				
				login.setUserName(data.getString("Account"));
				login.setDESPassword(data.getString("Pwd"));
				Login.saveFriend(data.getString("Account"), AppSharePreference.getHeadImageUrl(), AppSharePreference.getAccountName());
				
				// True when chat() showed a progress dialog that needs LOGIN_SUCCESS or
				// LOGIN_ERROR to close.
				if(hasProgress){
					login.login();
				}else {
					login.login(login.getUserName(), login.getPassword());
				}
				
			} else {

				mHandler.sendEmptyMessage(Login.LOGIN_ERROR);
				
			}
		} catch (Exception e) {
			
			mHandler.sendEmptyMessage(Login.LOGIN_ERROR);
		}

	}

}
