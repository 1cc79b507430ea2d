// Stand-in for the Easemob IM 2.x SDK (not served by any registry): receives the chat events.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
