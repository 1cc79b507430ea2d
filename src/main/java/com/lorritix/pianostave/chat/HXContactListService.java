/*
 * Fetches friend profiles from the app server. startTask loads groups and conversations on a
 * background thread, reads the SDK's contact usernames and posts them as a signed form. The
 * constructor registers this object as its own JSON result listener, so the reply reaches
 * requestJsonSuccess. That method turns each friend into a User, saves the list through UserDao,
 * then sends message 10101 to the supplied handler.
 */
package com.lorritix.pianostave.chat;

import android.content.Context;
import android.os.Handler;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HXContactListService extends BaseRequest implements
		RequestJsonResult {

	private Context mContext;
	private Handler handler;
	private List<String> contacts;

	public HXContactListService(Context context, Handler handler) {
		super(null);
		mContext = context;
		this.handler = handler;
		// Routes parsed replies back into this object's requestJsonSuccess.
		setRequestJsonResult(this);
	}

	public void startTask() {

		// The SDK loading calls block, so they run off the caller's thread.
		new Thread(new Runnable() {
			public void run() {

				try {
					// demo中简单的处理成每次登陆都去获取好友username，开发者自己根据情况而定
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 设置使用roster，及获取花名册
					EMChatManager.getInstance().getChatOptions()
							.setUseRoster(true);
					List<String> usernames = EMContactManager.getInstance()
							.getContactUserNames();
					
					getContacts(usernames);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void getContacts(List<String> contacts) {
		String url = "https://api.example/v2/HX/Friends";

		String accounts = "";
		// Joins usernames with commas, so ["a","b","c"] gives "a,b,c"; a null or empty list sends
		// an empty string.
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				if(i==0){
					accounts = contacts.get(i);
				}else{
					accounts = accounts + "," + contacts.get(i);
				}
			}
		}

		Calendar cal = Calendar.getInstance();
		// The timestamp is sent in whole seconds, e.g. 1500000000123 ms becomes 1500000000.
		long time = cal.getTimeInMillis() / 1000;
		Map<String, String> fileds = new HashMap<String, String>();
		fileds.put("fun", "Friends");
		fileds.put("token", AppSharePreference.getToken());
		fileds.put("accountid", AppSharePreference.getAccountid());
		fileds.put("mechineid", AppSharePreference.getMachineId());
		fileds.put("accounts", accounts);
		fileds.put("hxappname", "YOUR_HX_APP_NAME");
		fileds.put("time", "" + time);
		// The signature covers every other field and is added afterwards, so it is not part of its
		// own input.
		String sign = EncryptionMD5.postMd5(fileds);
		fileds.put("sign", sign);
		sendPostRequest(url, fileds, null);
	}

	@Override
	public void requestFailed(Object object, int reaultCode) {

	}

	@Override
	public void requestJsonSuccess(Object object, JSONObject json) {
		try {
			String state = json.getString("state");

			// Only state "0" is processed; any other state leaves the database and the handler
			// untouched.
			if ("0".equals(state)) {
				JSONArray friends = json.getJSONArray("data");

				List<User> contacts = new ArrayList<User>();

				for (int i = 0; i < friends.length(); i++) {
					JSONObject friend = friends.getJSONObject(i);
					User user = new User();
					// A missing key throws; the exception is caught below, so one malformed friend
					// prevents saving the whole list.
					user.setUsername(friend.getString("Account"));
					user.setAvatar(friend.getString("Avatar"));
					user.setNick(friend.getString("NickName"));
					contacts.add(user);
				}

				UserDao userDao = new UserDao(mContext);

				userDao.saveContactList(contacts);

				handler.sendEmptyMessage(10101);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
