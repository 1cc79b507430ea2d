/*
 * Lists the chat conversations that have a last message, newest first. refresh reloads the contact
 * map, refills and sorts the conversations list, and notifies ConversationAdapter, which reads
 * both fields. It runs on resume and, while the activity is registered, on every new-message
 * event. Tapping a row opens ChatActivity with that row's user name.
 */
package com.lorritix.pianostave.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.MyDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 我的消息: the chat conversations, newest first, each with the other user's nick and avatar from
 * the contact list, the last message and the unread count; a tap opens the chat.
 */
public class UserMessageActivity extends BaseActivity implements EMEventListener {
	/**
	 * One list instance is cleared and refilled in place. Both the adapter and the click handler
	 * index it by position, so it must match what the list shows.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	/**
	 * Map from user name to contact, reloaded on every refresh. It stays null until the first
	 * refresh, but getView cannot run before then because the list starts empty.
	 */
	private Map<String, User> contacts;
	private ConversationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new ConversationAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserMessageActivity.this, ChatActivity.class);
				// ChatActivity reads this extra to pick the conversation.
				intent.putExtra("userId", conversations.get(position).getUserName());
				startActivity(intent);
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
		// Any sender counts here, because a new message can change a row's text, unread count and
		// place in the order.
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			// refresh touches views, so it is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	private void refresh() {
		contacts = PianoApp_.getInstance().getContactList();
		conversations.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Conversations without messages are skipped, so the comparator and getView can call
			// getMsgTime on the last message without a null check.
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Comparing b to a sorts in descending order. Last messages at 100 and 200 put the
				// 200 conversation first. Long.compare avoids the overflow that subtracting longs
				// could give.
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(UserMessageActivity.this, R.layout.item_conversation, null);
			}
			EMConversation conversation = conversations.get(position);
			// The user is null when the conversation partner is not in the contact table. The row
			// then shows the raw user name and passes a null avatar.
			User user = contacts.get(conversation.getUserName());
			((TextView) convertView.findViewById(R.id.tv_name))
					.setText(user != null ? user.getNick() : conversation.getUserName());
			GlideUtil.loadUserPic(UserMessageActivity.this, user != null ? user.getAvatar() : null,
					(ImageView) convertView.findViewById(R.id.civ_head));
			((TextView) convertView.findViewById(R.id.content))
					.setText(CommonUtils.getMessageDigest(conversation.getLastMessage(), UserMessageActivity.this));
			((TextView) convertView.findViewById(R.id.time))
					.setText(MyDateTime.getDates(conversation.getLastMessage().getMsgTime()));
			// Recycled rows may come from a row that had unread messages, so visibility is set
			// both ways. The badge is hidden when the count is 0.
			TextView unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
			unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
			unread.setVisibility(conversation.getUnreadMsgCount() > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
