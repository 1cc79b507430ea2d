// Stand-in for the Easemob IM 2.x SDK (not served by any registry): the action of a command message.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	String text() {
		return action;
	}
}
