/*
 * Serializable base whose getFileType and setFileType work on fileType, which defaults to 0.
 */
package com.lorritix.pianostave.bean;

import java.io.Serializable;

public class ItemViewTypeObject implements Serializable {

	private int FileType;


	int fileType;
	
	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

}
