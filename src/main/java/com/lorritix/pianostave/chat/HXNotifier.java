package com.lorritix.pianostave.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

/**
 * Tells the user of a new chat message: a notification (only its ticker while the app is in
 * front), a short vibration and the notification tone. The texts and the screen it opens come from
 * the HXNotificationInfoProvider.
 */
public abstract class HXNotifier {
	private static final int NOTIFY_ID = 341;
	private static final int FOREGROUND_NOTIFY_ID = 365;
	protected Context appContext;
	private HXNotificationInfoProvider infoProvider;
	private long lastNotifyTime;

	void init(Context context, HXNotificationInfoProvider infoProvider) {
		appContext = context;
		this.infoProvider = infoProvider;
	}

	public abstract void onNewMsg(EMMessage message);

	protected void sendNotification(EMMessage message, boolean isForeground) {
		int fromUsersNum = 0;
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getUnreadMsgCount() > 0) {
				fromUsersNum++;
			}
		}
		String title = infoProvider.getTitle(message);
		int smallIcon = infoProvider.getSmallIcon(message);
		Intent intent = infoProvider.getLaunchIntent(message);
		Notification notification = new NotificationCompat.Builder(appContext)
				.setContentTitle(title != null ? title : appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
				.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_notify_chat)
				.setTicker(infoProvider.getDisplayedText(message))
				.setContentText(infoProvider.getLatestText(message, fromUsersNum,
						EMChatManager.getInstance().getUnreadMsgsCount()))
				.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (isForeground) {
			manager.notify(FOREGROUND_NOTIFY_ID, notification);
			manager.cancel(FOREGROUND_NOTIFY_ID);
		} else {
			manager.notify(NOTIFY_ID, notification);
		}
	}

	/**
	 * Once for a burst of messages: not again within a second.
	 */
	protected void viberateAndPlayTone(EMMessage message) {
		if (System.currentTimeMillis() - lastNotifyTime < 1000) {
			return;
		}
		lastNotifyTime = System.currentTimeMillis();
		((Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 180, 80, 120}, -1);
		Ringtone ringtone = RingtoneManager.getRingtone(appContext,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}

	public interface HXNotificationInfoProvider {
		/** The title, or null for the app's name. */
		String getTitle(EMMessage message);

		/** The icon, or 0 for the platform's chat icon. */
		int getSmallIcon(EMMessage message);

		String getDisplayedText(EMMessage message);

		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		Intent getLaunchIntent(EMMessage message);
	}
}
