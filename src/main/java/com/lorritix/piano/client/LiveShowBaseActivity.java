/*
 * Abstract base for live-room screens: subclasses must handle chat messages, loaded room info and
 * anchor status updates, and inherit an empty initView.
 */
package com.lorritix.piano.client;

import com.lorritix.piano.activity.MyBaseActivity;

import java.util.HashMap;

public abstract class LiveShowBaseActivity extends MyBaseActivity {
	
	public boolean loading = false;


	@Override
	public void initView() {
		
	}
	
	public abstract void onChatMessage(ChatMessage msg);
	public abstract void onRoomInfoLoaded(HashMap<String, String> roomInfo, int userCount, boolean loadRecommend);
	public abstract void onAnchorStatusUpdate(String userId, int state);


	

	
}
