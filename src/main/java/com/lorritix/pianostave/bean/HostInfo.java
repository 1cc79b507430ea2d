/*
 * Profile data of a host user: name, image, gender, an isV flag, and a userId besides hostUserId.
 * hostUserId and gender have setters only.
 */
package com.lorritix.pianostave.bean;

public class HostInfo {

	private String hostUserId;
	private String hostName;
	private String image;
	private String gender;
	/**
	 * Primitive, so it reads false until setIsV is called.
	 */
	private boolean isV;
	private String userId;

	public void setHostUserId(String hostUserId) {
		this.hostUserId = hostUserId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public boolean getIsV() {
		return isV;
	}

	public void setIsV(boolean isV) {
		this.isV = isV;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
