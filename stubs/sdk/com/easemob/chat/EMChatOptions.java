// Stand-in for the Easemob IM 2.x SDK (not served by any registry): chat options.
package com.easemob.chat;

public class EMChatOptions {
	/** The contacts of this stand-in are always the server's roster, so there is nothing to switch. */
	public void setUseRoster(boolean useRoster) {
	}
}
