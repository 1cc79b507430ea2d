/*
 * Stand-in for the Easemob IM 2.x SDK (not served by any registry): a small working chat client.
 * It logs in, keeps the conversations of the session in memory, sends text messages and receives
 * them by polling the chat server from a background thread, and tells the registered
 * EMEventListeners of each new message on the main thread.
 *
 * Protocol (the backend stand-in under stubs/backend serves it):
 * every request is an HTTP POST to http://<chat host>/chat/<Fun>, its body form-encoded in UTF-8.
 * <chat host> is the Java system property easemob.chat.host (host or host:port), by default
 * im.easemob.example, which stubs/hosts maps to this machine. Every reply is a UTF-8 JSON object:
 * "code" 0 when done, with the fields below; otherwise "code" and "message" say what failed
 * (1 wrong user or password, 2 unknown session token, 3 unknown user). The SDK hands both to
 * EMCallBack.onError or EaseMobException.
 *
 *   Login       user, pwd            -> token: a new session of the chat account the app's server
 *                                       issued (v2/HX/Regist gives its user name and password)
 *   Logout      token                -> ends the session
 *   Contacts    token                -> users: [user name, ...], the session account's roster
 *   AddContact  token, user, reason  -> the two accounts become each other's contacts
 *   BlackList   token                -> users: [user name, ...], the accounts the session account blocks
 *   Send        token, id, to, type, body, time
 *                                    -> queues the message for account 'to'. id: the message id the
 *                                       client made; type: TXT (body = the text) or CMD (body = the
 *                                       action); time: milliseconds since 1970
 *   Poll        token                -> messages: [{id, from, to, type, body, time}, ...], the
 *                                       messages queued for the session account, oldest first; a
 *                                       message is answered once, then leaves the queue
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private static final int UNKNOWN_SESSION = 2;
	private static final long POLL_INTERVAL_MS = 1000;
	private static final EMChatManager instance = new EMChatManager();

	volatile String token;
	volatile String currentUser;
	private final EMChatOptions chatOptions = new EMChatOptions();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Calls back on a background thread. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(() -> {
			try {
				String session = post("Login", "user", username, "pwd", password).optString("token");
				if (!username.equals(currentUser)) {
					conversations.clear();
				}
				currentUser = username;
				token = session;
				poll(session);
				callback.onSuccess();
			} catch (EaseMobException e) {
				callback.onError(e.getErrorCode(), e.getMessage());
			}
		}).start();
	}

	/** Ends the session, if any; calls back on a background thread when given a callback. */
	public void logout(final EMCallBack callback) {
		final String session = token;
		token = null;
		currentUser = null;
		conversations.clear();
		new Thread(() -> {
			try {
				if (session != null) {
					post("Logout", "token", session);
				}
				if (callback != null) {
					callback.onSuccess();
				}
			} catch (EaseMobException e) {
				if (callback != null) {
					callback.onError(e.getErrorCode(), e.getMessage());
				}
			}
		}).start();
	}

	public boolean isConnected() {
		return token != null;
	}

	/** The conversations live in memory for the session: there is nothing to load. */
	public void loadAllConversations() {
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** Adds a text message to its conversation and sends it; calls back on a background thread. */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (message.type == EMMessage.Type.TXT) {
			getConversation(message.to).addMessage(message, false);
		}
		final String session = token;
		new Thread(() -> {
			try {
				post("Send", "token", session, "id", message.msgId, "to", message.to, "type", message.type.name(),
						"body", message.body.text(), "time", String.valueOf(message.msgTime));
				callback.onSuccess();
			} catch (EaseMobException e) {
				callback.onError(e.getErrorCode(), e.getMessage());
			}
		}).start();
	}

	public void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	/** Messages of this stand-in carry no "do not notify" mark. */
	public boolean isSlientMessage(EMMessage message) {
		return false;
	}

	/** This stand-in has no voice calls. */
	public void endCall() {
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	private void poll(final String session) {
		new Thread(() -> {
			while (session.equals(token)) {
				try {
					JSONArray messages = post("Poll", "token", session).getJSONArray("messages");
					for (int i = 0; i < messages.length(); i++) {
						final EMMessage message = received(messages.getJSONObject(i));
						mainHandler.post(() -> deliver(message));
					}
				} catch (EaseMobException e) {
					if (e.getErrorCode() == UNKNOWN_SESSION && session.equals(token)) {
						token = null;
					}
				} catch (JSONException e) {
					// a malformed reply: ask again
				}
				try {
					Thread.sleep(POLL_INTERVAL_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}).start();
	}

	private static EMMessage received(JSONObject json) throws JSONException {
		EMMessage message = new EMMessage();
		message.msgId = json.getString("id");
		message.from = json.getString("from");
		message.to = json.getString("to");
		message.type = EMMessage.Type.valueOf(json.getString("type"));
		message.body = message.type == EMMessage.Type.TXT ? new TextMessageBody(json.getString("body"))
				: new CmdMessageBody(json.getString("body"));
		message.msgTime = json.getLong("time");
		return message;
	}

	private void deliver(EMMessage message) {
		if (EMContactManager.getInstance().blackList.contains(message.from)) {
			return;
		}
		EMNotifierEvent.Event event = EMNotifierEvent.Event.EventNewCMDMessage;
		if (message.type == EMMessage.Type.TXT) {
			getConversation(message.from).addMessage(message, true);
			event = EMNotifierEvent.Event.EventNewMessage;
		}
		for (EMEventListener listener : listeners) {
			listener.onEvent(new EMNotifierEvent(event, message));
		}
	}

	static JSONObject post(String fun, String... params) throws EaseMobException {
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL("http://" + System.getProperty("easemob.chat.host", "im.easemob.example")
					+ "/chat/" + fun).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
			if (reply.optInt("code", -1) != 0) {
				throw new EaseMobException(reply.optInt("code", -1), reply.optString("message"));
			}
			return reply;
		} catch (IOException | JSONException e) {
			throw new EaseMobException(-1, e.toString());
		}
	}
}
