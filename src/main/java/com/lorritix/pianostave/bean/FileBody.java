package com.lorritix.pianostave.bean;

import java.io.File;

public class FileBody {

	private File file;
	/**
	 * The complete multipart part header written before the file's bytes.
	 */
	private String typeName;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
