// Stand-in for the Easemob IM 2.x SDK (not served by any registry). Groups are not part of this
// stand-in (the app has no group screens): there are none to load or fetch.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	public void getGroupsFromServer() {
	}
}
