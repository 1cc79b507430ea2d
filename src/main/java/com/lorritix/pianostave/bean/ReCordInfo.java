/*
 * Holds one recording's state, name, length, creation time, loaded flag and book image. The fields
 * have no access modifier, so code in the same package can read or write them directly, bypassing
 * the accessors; numbers start at 0, the flag false, strings null.
 */
package com.lorritix.pianostave.bean;

public class ReCordInfo {
	int	 state;
	String  nameString;
	long timeLength;
	long creatTime;
	boolean isLoad;
	String BookImg;

	public String getBookImg() {
		return BookImg;
	}
	public void setBookImg(String bookImg) {
		BookImg = bookImg;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getNameString() {
		return nameString;
	}
	public void setNameString(String nameString) {
		this.nameString = nameString;
	}
	public long getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(long timeLength) {
		this.timeLength = timeLength;
	}
	public long getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}
	public boolean isLoad() {
		return isLoad;
	}
	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}
	
	
}
