/*
 * A tag with an int id and category, its text and an h5 string; it is Serializable, so it can be
 * passed in Intent or Bundle extras.
 */
package com.lorritix.pianostave.bean;

import java.io.Serializable;

public class TagBean implements Serializable {

	private int id;
	private String tag;
	private int category;
	private String h5;
	/**
	 * Separate from the int id, and it has a setter only.
	 */
	private String tagID;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getH5() {
		return h5;
	}

	public void setH5(String h5) {
		this.h5 = h5;
	}

	public void setTagID(String tagID) {
		this.tagID = tagID;
	}

}
