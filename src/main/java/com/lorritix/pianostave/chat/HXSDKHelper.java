package com.lorritix.pianostave.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * Joins the app to the chat SDK: keeps the chat account, makes the model and the notifier, and
 * leaves the options and listeners to the subclass. The app makes one and calls onInit once.
 */
public abstract class HXSDKHelper {
	private static HXSDKHelper instance;
	protected Context appContext;
	protected HXSDKModel hxModel;
	protected HXNotifier notifier;

	public HXSDKHelper() {
		instance = this;
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public void onInit(Context context) {
		appContext = context;
		hxModel = createModel();
		initHXOptions();
		notifier = createNotifier();
		notifier.init(appContext, getNotificationListener());
		initListener();
	}

	public HXSDKModel getModel() {
		return hxModel;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public String getHXId() {
		return hxModel.getHXId();
	}

	public void setHXId(String hxId) {
		hxModel.setHXId(hxId);
	}

	public String getPassword() {
		return hxModel.getPassword();
	}

	public void setPassword(String password) {
		hxModel.setPassword(password);
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().isConnected();
	}

	/** Ends the chat session and forgets its account, so the next user registers their own. */
	public void logout(EMCallBack callback) {
		setHXId(null);
		setPassword(null);
		EMChatManager.getInstance().logout(callback);
	}

	protected void initHXOptions() {
	}

	protected void initListener() {
	}

	/** Another device logged in with this chat account. */
	protected abstract void onConnectionConflict();

	/** The chat account was removed on the server. */
	protected abstract void onCurrentAccountRemoved();

	protected abstract HXNotifier.HXNotificationInfoProvider getNotificationListener();

	protected abstract HXNotifier createNotifier();

	protected abstract HXSDKModel createModel();
}
