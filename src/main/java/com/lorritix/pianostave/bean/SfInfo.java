/*
 * Immutable record of five strings, id, name, size, desc and url, set once in that constructor
 * order and only read afterwards; size is text, not a number.
 */
package com.lorritix.pianostave.bean;

public class SfInfo {

	private String id;
	private String name;
	private String size;
	private String desc;
	private String url;

	public SfInfo(String id, String name, String size, String desc, String url) {
		this.id = id;
		this.name = name;
		this.size = size;
		this.desc = desc;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

}
