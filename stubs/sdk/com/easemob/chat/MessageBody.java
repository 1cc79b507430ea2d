// Stand-in for the Easemob IM 2.x SDK (not served by any registry): the content of a message.
package com.easemob.chat;

public abstract class MessageBody {
	/** The body as it travels in the 'body' field of the chat protocol (see EMChatManager). */
	abstract String text();
}
