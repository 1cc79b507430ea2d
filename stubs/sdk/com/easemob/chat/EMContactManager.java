// Stand-in for the Easemob IM 2.x SDK (not served by any registry): the roster and the blacklist,
// kept by the chat server (requests Contacts, AddContact, BlackList: see EMChatManager).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	/** Messages from these accounts are dropped when they arrive. */
	List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		return names(EMChatManager.post("Contacts", "token", EMChatManager.getInstance().token));
	}

	public void addContact(String username, String reason) throws EaseMobException {
		EMChatManager.post("AddContact", "token", EMChatManager.getInstance().token, "user", username, "reason", reason);
	}

	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		return names(EMChatManager.post("BlackList", "token", EMChatManager.getInstance().token));
	}

	public void saveBlackList(List<String> blackList) {
		this.blackList = blackList;
	}

	private static List<String> names(JSONObject reply) throws EaseMobException {
		try {
			JSONArray users = reply.getJSONArray("users");
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < users.length(); i++) {
				names.add(users.getString(i));
			}
			return names;
		} catch (JSONException e) {
			throw new EaseMobException(-1, e.toString());
		}
	}
}
