/*
 * A top message: int id, title, content, openWith and extendParam, all readable and writable
 * through plain getters and setters.
 */
package com.lorritix.pianostave.bean;

public class TopMessageBean {

	/**
	 * Primitive, so it reads 0 until setId runs.
	 */
	private int id;
	private String title;
	private String content;
	private String openWith;
	private String extendParam;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOpenWith() {
		return openWith;
	}

	public void setOpenWith(String openWith) {
		this.openWith = openWith;
	}

	public String getExtendParam() {
		return extendParam;
	}

	public void setExtendParam(String extendParam) {
		this.extendParam = extendParam;
	}

}
