package com.lorritix.pianostave.bean;

public class ItemViewTypeObject {

	private int FileType;


	int fileType;
	
	/**
	 * These accessors work on the lowercase fileType, a different field from the capitalised
	 * FileType.
	 */
	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

}
