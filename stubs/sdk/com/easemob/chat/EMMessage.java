// Stand-in for the Easemob IM 2.x SDK (not served by any registry): one chat message.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT, CMD
	}

	/** Only one-to-one chat: groups are not part of this stand-in. */
	public enum ChatType {
		Chat
	}

	String msgId;
	String from;
	String to;
	Type type;
	MessageBody body;
	long msgTime;

	/** A message from the logged-in account; give it a body and a receiver, then EMChatManager.sendMessage. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage();
		message.msgId = UUID.randomUUID().toString();
		message.from = EMChatManager.getInstance().currentUser;
		message.type = type;
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public MessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	@Override
	public String toString() {
		return "msg{id:" + msgId + ", from:" + from + ", to:" + to + ", " + type + ":" + body.text() + "}";
	}
}
