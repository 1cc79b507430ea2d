/*
 * Singleton entry point for chat login and navigation. When already logged in, chat() opens the
 * chat or message-list screen directly; otherwise it shows a progress dialog and logs in first. If
 * no chat id is stored, it registers through RegistHXService, which then calls back into login().
 * A successful login() loads groups and conversations, posts LOGIN_SUCCESS and then syncs
 * contacts, blacklist and groups. The handler opens a screen chosen by the target and flag stored
 * by the last chat() call, and cancels the dialog that call created.
 */
package com.lorritix.pianostave.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.ShowProgressDialog;
import com.lorritix.pianostave.utils.DESdecode;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.ToastUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.HanziToPinyin;

import java.util.List;

public class Login {

	public static final int LOGIN_SUCCESS = 1001;
	public static final int LOGIN_ERROR = 1002;
	private ShowProgressDialog showProgressDialog;
	private String toUserName;
	private boolean toChatActivity;

	/**
	 * new Handler() binds to the looper of the thread that first calls getInstance, so SDK-thread
	 * callbacks posting here are handled on that thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == LOGIN_SUCCESS) {

				// Relies on chat() having created the dialog before any login path posts to this
				// handler.
				showProgressDialog.cancle();

				Intent intent = new Intent();

				if (toChatActivity) {
					intent.setClass(PianoApp_.getInstance(), ChatActivity.class);
					intent.putExtra("userId", toUserName);
					// NEW_TASK is required because the activity is started from the application
					// context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PianoApp_.getInstance().startActivity(intent);

				} else {
					intent.setClass(PianoApp_.getInstance(), UserMessageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PianoApp_.getInstance().startActivity(intent);
				}

			}

			if (msg.what == LOGIN_ERROR) {
				ToastUtil.showShortToast("网络出错了");
				showProgressDialog.cancle();
			}
		};
	};
	
	private static Login instance;

	/**
	 * Creates the shared instance lazily on first use.
	 */
	public static Login getInstance() {
		if (instance == null) {
			instance = new Login();
		}
		return instance;
	}
	
	public String getUserName() {
		return PianoApp_.getInstance().hxSDKHelper.getHXId();
	}
	
	public String getPassword() {
		return PianoApp_.getInstance().hxSDKHelper.getPassword();
	}
	
	public void setUserName(String username) {
		// Empty usernames are stored, whereas setPassword ignores empty passwords.
		if (username != null) {
			PianoApp_.getInstance().hxSDKHelper.setHXId(username);
		}
	}
	
	public void setPassword(String pwd) {
		if (pwd != null && !"".equals(pwd)) {
			PianoApp_.getInstance().hxSDKHelper.setPassword(pwd);
		}

	}
	
	public void setDESPassword(String pwd) {
		try {
			// Stores the DES-decrypted value; if decryption throws, it is logged and the stored
			// password is left unchanged.
			if (pwd != null && !"".equals(pwd)) {
				PianoApp_.getInstance().hxSDKHelper.setPassword(DESdecode.decryptDES(pwd));
			}

		} catch (Exception e) {
		   LogUtils.outException(e);
		}
	}

	public void logout(EMCallBack emCallBack) {

		PianoApp_.getInstance().hxSDKHelper.logout(emCallBack);

	}
	
	public static boolean isLogin() {
		return PianoApp_.getInstance().hxSDKHelper.isLogined();
	}

	public void chat(Context context,String toUserName,boolean toChatActivity) {
		this.toUserName = toUserName;
		this.toChatActivity = toChatActivity;

		Intent intent = new Intent();
		if (isLogin()) {
			if (toChatActivity) {

				//如果要对话对象是自己
				if (toUserName != null && toUserName.equals(PianoApp_.getInstance().getUserName())) {
					String toastStr = context.getResources().getString(R.string.Cant_chat_with_yourself);
					ToastUtil.showShortToast(toastStr) ;
				}else{
					intent.setClass(context, ChatActivity.class);
					intent.putExtra("userId", toUserName);
					context.startActivity(intent);
				}

			} else {
				intent.setClass(context, UserMessageActivity.class);
				context.startActivity(intent);
			}

		} else {
			showProgressDialog = new ShowProgressDialog();
			showProgressDialog.show(context);

			// With no stored chat id, the account is registered first; LoginToChat(true) makes the
			// service call login() afterwards, so this handler receives the result.
			if (getUserName() == null || "".equals(getUserName())) {

				RegistHXService registHXService = new RegistHXService(context, this.handler);
				registHXService.LoginToChat(true);
				registHXService.regist(AppSharePreference.getAccountid(),
						AppSharePreference.getToken());
			} else {
				this.login();
			}
		}
	}
	
	public void login(){
		if (getUserName() != null && !"".equals(getUserName())) {
			if (getPassword() != null  && !"".equals(getPassword())) {
				// The callbacks run outside the handler's thread, so results are reported only
				// through handler messages.
				EMChatManager.getInstance().login(getUserName(), getPassword(), new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						
						try {

							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();

							// Posted before the contact sync, so the screen opens without waiting
							// for it; errors from the sync are only logged.
							handler.sendEmptyMessage(LOGIN_SUCCESS);
							
							processContactsAndGroups();
							
						} catch (Exception e) {
							LogUtils.outException(e);
						}
					}
					
					@Override
					public void onProgress(int progress, String status) {

					}
					
					@Override
					public void onError(int code, String message) {

						handler.sendEmptyMessage(LOGIN_ERROR);
						
					}
				});
				
			} else {

				// A missing password or username posts LOGIN_ERROR, which shows a toast and
				// cancels the dialog.
				handler.sendEmptyMessage(LOGIN_ERROR);

			}

		} else {

			handler.sendEmptyMessage(LOGIN_ERROR);
		}
	}
	
	/**
	 * Variant that sends no handler messages; it DES-decrypts the password first and falls back to
	 * the raw string if decryption throws.
	 */
	public void login(final String currentUsername, String currentPassword) {

		if (currentUsername != null && !"".equals(currentUsername) && 
				currentPassword != null && !"".equals(currentPassword)) {
			
			try {
				currentPassword = DESdecode.decryptDES(currentPassword);
			} catch (Exception e1) {
				LogUtils.outException(e1);
			}
			
			final String savePwd = currentPassword;
			
			EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
				@Override
				public void onSuccess() {
					// Credentials are stored only after a successful login, so a failed attempt
					// keeps the previous ones.
					setUserName(currentUsername);
					setPassword(savePwd);
					
					try {

						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();

						processContactsAndGroups();
						
					} catch (Exception e) {
						LogUtils.outException(e);
					}
					
				}
				
				@Override
				public void onProgress(int progress, String status) {

				}
				
				@Override
				public void onError(int code, String message) {

				}
			});
		}
	}
	
	public static int getUnreadMsgCountTotal(){
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}
	
	/**
	 * Stores or updates a single contact in the local database through UserDao.
	 */
	public static void saveFriend(String account,String avatar,String nickName ){
		User user = new User();
		user.setUsername(account);
		user.setAvatar(avatar);
		user.setNick(nickName);
		UserDao dao = new UserDao(PianoApp_.getInstance());
		dao.saveContact(user);
	}
	
	/**
	 * Starts the background contact fetch, then fetches the blacklist and groups synchronously on
	 * the calling thread; the SDK calls may throw EaseMobException.
	 */
	private void processContactsAndGroups() throws EaseMobException {

		HXContactListService hxContactListService = new HXContactListService(
				PianoApp_.getInstance(), this.handler);
		hxContactListService.startTask();
		
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		EMContactManager.getInstance().saveBlackList(blackList);
		EMGroupManager.getInstance().getGroupsFromServer();

	}

	/**
	 * Sets the index header letter from the nickname, falling back to the username. "Anna" gives
	 * "A", "3x" gives "#", and the new-friends entry gives "". Other first characters go through
	 * pinyin and become "#" when the first letter is not a-z. The chosen name must be non-empty.
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if (username.equals(Constant.NEW_FRIENDS_USERNAME)) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
