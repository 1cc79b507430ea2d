package com.lorritix.pianostave.chat;

/**
 * A chat contact: the chat user name, nick and avatar from the app's server, and the index
 * letter of the contact list.
 */
public class User {
	private String username;
	private String nick;
	private String avatar;
	private String header;

	public User() {
	}

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
