/*
 * One entry of a ranking list: its position, teacher fields, user fields and a count1 value.
 * ranking is an int and isAuth a boolean; everything else, including experience and count1, is a
 * String.
 */
package com.lorritix.pianostave.bean;

public class RankBean {

	/**
	 * ID and teacherId have setters only and cannot be read back here.
	 */
	private String ID;
	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int ranking;
	private String teacherId;
	private String teacherName;
	private String avatarCover;
	private String city;
	/**
	 * Read through getIsAuth, and false until set.
	 */
	private boolean isAuth;
	private String experience;
	private String count1;
	private String userID;
	private String nickName;
	private String userAvatar;
	/**
	 * Accessors use the capitalized form getTAccountID and setTAccountID.
	 */
	private String tAccountID;

	public void setID(String ID) {
		this.ID = ID;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getAvatarCover() {
		return avatarCover;
	}

	public void setAvatarCover(String avatarCover) {
		this.avatarCover = avatarCover;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public boolean getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getCount1() {
		return count1;
	}

	public void setCount1(String count1) {
		this.count1 = count1;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getTAccountID() {
		return tAccountID;
	}

	public void setTAccountID(String tAccountID) {
		this.tAccountID = tAccountID;
	}

}
