/*
 * A book category's id and name, fixed at construction with no setters; it is Serializable, so it
 * can travel in an Intent or Bundle.
 */
package com.lorritix.pianostave.bean;

import java.io.Serializable;

public class BookSortInfo implements Serializable {

	private int categoryID;
	private String categoryName;

	public BookSortInfo(int categoryID, String categoryName) {
		this.categoryID = categoryID;
		this.categoryName = categoryName;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

}
