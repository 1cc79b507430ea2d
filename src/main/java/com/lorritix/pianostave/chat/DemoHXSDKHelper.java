/*
 * Extends the chat SDK helper with app-specific behaviour. It registers a global event listener
 * that hands new messages to the notifier or shows command messages as a toast. It also supplies
 * notification text and launch intents, builds a notifier that skips muted chats, and wraps logout
 * so that contacts are cleared and the model's database is closed. Screens push and pop activities
 * so that notifications are raised from the listener only while none is tracked. createModel
 * returns a DemoHXSDKModel, and getModel casts the inherited hxModel to that type.
 */
package com.lorritix.pianostave.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.ToastUtil;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Demo UI HX SDK helper class which subclass HXSDKHelper
 * 
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private static final String TAG = "DemoHXSDKHelper";
	protected EMEventListener eventListener = null;
	/**
	 * The most recently pushed activity sits at index 0; an empty list decides that new messages
	 * go to the notifier.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	public void pushActivity(Activity activity) {
		// Duplicate pushes are ignored, so a single popActivity call is enough to remove an
		// activity.
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	@Override
	protected void initHXOptions() {
		super.initHXOptions();
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Adds this class's event listener on top of the listeners the base class sets up.
		initEventListener();
	}

	protected void initEventListener() {
		eventListener = new EMEventListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onEvent(EMNotifierEvent event) {
				switch (event.getEvent()) {

				case EventNewMessage:
					// message types of events on global
					EMMessage message = (EMMessage) event.getData();
					LogUtils.d(TAG, "receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
					// The notifier is called only when no activity is tracked; otherwise this case
					// only logs the message.
					if (activityList.size() <= 0) {
						HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
					}
					break;
				case EventNewCMDMessage:
					EMMessage cmdMessage = (EMMessage)event.getData();
					LogUtils.d(TAG,"receive the event : " + event.getEvent() + ",id : "+cmdMessage.getMsgId());
					LogUtils.d(TAG,"收到透传消息");
					//获取消息body
					CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMessage.getBody();
					final String action = cmdMsgBody.action;//获取自定义action
					
					LogUtils.d(TAG, String.format("透传消息：action:%s,message:%s", action,cmdMessage.toString()));
					// The localized prefix that the toast text is built from.
					final String str = appContext.getString(R.string.receive_the_passthrough);
					
					final String CMD_TOAST_BROADCAST = "easemob.demo.cmd.toast";
					IntentFilter cmdFilter = new IntentFilter(CMD_TOAST_BROADCAST);

					// One-shot receiver: it toasts the broadcast text and then unregisters itself.
					// Each command message registers a fresh receiver before sending its own
					// broadcast.
					appContext.registerReceiver(new BroadcastReceiver() {
						
						@Override
						public void onReceive(final Context context, Intent intent) {
							String cmd_value = intent.getStringExtra("cmd_value");
							ToastUtil.showShortToast(cmd_value);
							appContext.unregisterReceiver(this);
						}
					}, cmdFilter);
					Intent broadcastIntent = new Intent(CMD_TOAST_BROADCAST);
					
					
					// The toast text is the prefix followed directly by the action, with no
					// separator.
					broadcastIntent.putExtra("cmd_value", str+action);
					appContext.sendBroadcast(broadcastIntent, null);
				}
			}
		};
		// Registered with the chat manager without an event filter argument.
		EMChatManager.getInstance().registerEventListener(eventListener);
	}

	/**
	 * get demo HX SDK Model
	 */
	@Override
	public DemoHXSDKModel getModel() {
		return (DemoHXSDKModel) hxModel;
	}

	/**
	 * 获取内存中好友user list
	 * 
	 * @return
	 */
	public Map<String, User> getContactList() {
		// Re-reads the map from the model on every call, replacing whatever setContactList stored.
		contactList = getModel().getContactList();
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	private Map<String, User> contactList;

	/**
	 * user met some exception: conflict, removed or forbidden
	 */
	@Override
	protected void onConnectionConflict() {

	}

	@Override
	protected void onCurrentAccountRemoved() {

	}

	/**
	 * 内容提供者
	 */
	@Override
	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {

		return new HXNotifier.HXNotificationInfoProvider() {

			@Override
			public String getTitle(EMMessage message) {
				//修改标题,这里使用默认
				return null;
			}

			@Override
			public int getSmallIcon(EMMessage message) {
				//设置小图标，这里为默认
				return 0;
			}

			@Override
			public String getDisplayedText(EMMessage message) {
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				String ticker = CommonUtils.getMessageDigest(message, appContext);
				if (message.getType() == EMMessage.Type.TXT) {
					// Bracketed tokens of two or three characters are replaced by a fixed label:
					// "hi [ok]" has "[ok]" swapped for that label, while "[a]" is left as is.
					ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
				}
				String userName = message.getFrom();
				// Uses the sender's nickname when the app's contact map knows the sender, giving
				// for example "Bob: hello"; otherwise it uses the raw sender id.
				User user = PianoApp_.getInstance().getContactList().get(userName);
				if (user != null) {
					userName = user.getNick();
				}
				return userName + ": " + ticker;
			}

			@Override
			public String getLatestText(EMMessage message,
                                        int fromUsersNum, int messageNum) {
				// The summary is built from the message count alone; a count of 3 puts the number
				// 3 into the fixed sentence.
				return "您有"+messageNum+"条新消息，请在“我的消息”查看。";
			}

			@Override
			public Intent getLaunchIntent(EMMessage message) {
				// 设置点击通知栏跳转事件
				Intent intent = new Intent(appContext, ChatActivity.class);
				EMMessage.ChatType chatType = message.getChatType();
				// Sets chatType 1 with userId set to the sender for one-to-one chats, and chatType
				// 2 with groupId otherwise.
				if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
					// NEW_TASK is needed because the intent is started from the application
					// context rather than from an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userId", message.getFrom());
					intent.putExtra("chatType", 1);
				} else { // 群聊信息
							// message.getTo()为群聊id
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("groupId", message.getTo());
					intent.putExtra("chatType", 2);
				}
				return intent;
			}
		};
	}

	
	/**
	 * 创建消息提示的地方
	 */
	@Override
	public HXNotifier createNotifier() {
		return new HXNotifier(){

			@Override
			public synchronized void onNewMsg(final EMMessage message) {
				
				// Messages the chat manager marks as silent produce no notification, vibration or
				// tone.
				if(EMChatManager.getInstance().isSlientMessage(message)){
					return;
				}
				
				String chatUsename = null;
				List<String> notNotifyIds = null;
				// 判断是单聊还是群聊
				if (message.getChatType() == EMMessage.ChatType.Chat) { // 单聊消息
					chatUsename = message.getFrom();
					notNotifyIds = ((DemoHXSDKModel) hxModel).getDisabledIds();
				} else { // 群聊消息
					chatUsename = message.getTo();
					notNotifyIds = ((DemoHXSDKModel) hxModel).getDisabledGroups();
				}
				
				// A null list means nothing is muted. Otherwise the sender (one-to-one) or the
				// group id (group) must be absent from the list.
				if (notNotifyIds == null || !notNotifyIds.contains(chatUsename)) {
					// 判断app是否在后台
					if (!EasyUtils.isAppRunningForeground(appContext)) {
						LogUtils.d(TAG, "app is running in backgroud");
						sendNotification(message, false);
					} else {
						
						sendNotification(message, true);
						
					}
					// Vibration and tone happen for every unmuted message, whether the app is in
					// the foreground or the background.
					viberateAndPlayTone(message);
				}
			}
		};
	}

	@Override
	protected HXSDKModel createModel() {
		return new DemoHXSDKModel(appContext);
	}

	

	@Override
	public void logout(final EMCallBack callback) {
		// Ends any call before logging out; failures are absorbed inside endCall.
		endCall();
		super.logout(new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// Contacts are cleared and the database closed only on success; the caller's
				// callback may be null at every step.
				setContactList(null);
				getModel().closeDB();
				if (callback != null) {
					callback.onSuccess();
				}
				
			}
			
			@Override
			public void onProgress(int progress, String status) {

				if (callback != null) {
					callback.onProgress(progress, status);
				}
			}
			
			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}
		});
		
	}
	void endCall(){
		
        // Any exception from ending the call is logged and swallowed, so logout always proceeds.
        try {
            EMChatManager.getInstance().endCall();
        } catch (Exception e) {
        	LogUtils.outException(e);
        }
	}
	
}
