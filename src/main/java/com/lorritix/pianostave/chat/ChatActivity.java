/*
 * Shows one chat with the user named in the "userId" extra and sends typed text to that user.
 * onCreate looks up the display name in the app's contact list, binds the SDK conversation's
 * message list to MessageAdapter, and wires the send and back buttons. While the activity is
 * resumed it is registered for SDK events. Each new message from this user, and each send, goes
 * through refresh, which marks the messages read, redraws the list and scrolls to the end. The
 * adapter keeps the list it was given in onCreate, and refresh only notifies it.
 */
package com.lorritix.pianostave.chat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.utils.MyDateTime;

import java.util.List;

/**
 * 单聊: the messages with the chat user "userId", a text box to send; new messages come in
 * through the chat SDK's event listener.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
	/**
	 * The other side's chat user name. It is compared with each message's sender to pick the row
	 * label and to filter incoming events.
	 */
	private String toChatUsername;
	private String nick;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private ListView listView;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntentString("userId");
		// The nick comes from the contact table when the user is in it; otherwise the raw user
		// name is used for the title and the row labels.
		User user = PianoApp_.getInstance().getContactList().get(toChatUsername);
		nick = user != null ? user.getNick() : toChatUsername;
		((TextView) findViewById(R.id.title)).setText(nick);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		listView = (ListView) findViewById(R.id.chat_listView);
		adapter = new MessageAdapter(conversation.getAllMessages());
		listView.setAdapter(adapter);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming turns whitespace-only input into an empty string, which sendText drops.
				sendText(editText.getText().toString().trim());
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		PianoApp_.getInstance().hxSDKHelper.pushActivity(this);
		// Registering here and refreshing at once also shows any messages that arrived while the
		// screen was away; onStop unregisters.
		EMChatManager.getInstance().registerEventListener(this);
		refresh();
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		PianoApp_.getInstance().hxSDKHelper.popActivity(this);
		super.onStop();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Only new messages sent by this chat's user trigger a redraw. The data is cast to
		// EMMessage for that event type.
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage
				&& toChatUsername.equals(((EMMessage) event.getData()).getFrom())) {
			// refresh touches views, so it is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	private void sendText(String text) {
		if (text.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		// The send is asynchronous. Only a failure is reported, as an alert posted to the UI
		// thread; success and progress do nothing.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						alertMessage("发送失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The box is cleared and the list redrawn right away, without waiting for the send
		// callback.
		editText.setText("");
		refresh();
	}

	private void refresh() {
		conversation.markAllMessagesAsRead();
		adapter.notifyDataSetChanged();
		// Scrolls to the last row, where the newest message sits.
		listView.setSelection(adapter.getCount() - 1);
	}

	private class MessageAdapter extends BaseAdapter {
		private List<EMMessage> messages;

		MessageAdapter(List<EMMessage> messages) {
			this.messages = messages;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ChatActivity.this, R.layout.item_chat_message, null);
			}
			// Messages from the other user are labelled with the nick; all others are labelled
			// "我".
			EMMessage message = messages.get(position);
			((TextView) convertView.findViewById(R.id.tv_userid))
					.setText(toChatUsername.equals(message.getFrom()) ? nick : "我");
			((TextView) convertView.findViewById(R.id.tv_chatcontent))
					.setText(((TextMessageBody) message.getBody()).getMessage());
			((TextView) convertView.findViewById(R.id.timestamp)).setText(MyDateTime.getTimeOfHM(message.getMsgTime()));
			return convertView;
		}
	}
}
