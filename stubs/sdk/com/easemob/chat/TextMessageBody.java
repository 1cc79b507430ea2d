// Stand-in for the Easemob IM 2.x SDK (not served by any registry): the text of a text message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	String text() {
		return message;
	}
}
