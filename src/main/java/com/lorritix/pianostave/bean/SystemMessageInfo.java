/*
 * A system message with id, title, content, action, parameters and creation date behind getters
 * and setters, plus two public fields that are written and read directly.
 */
package com.lorritix.pianostave.bean;

public class SystemMessageInfo {

	public String from;
	/**
	 * isRead is a String, not a boolean, so callers compare its text; from and isRead have no
	 * accessors.
	 */
	public String isRead;

	private String ID;
	private String title;
	private String msgContent;
	private String action;
	private String parameters;
	private String createDate;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
