/*
 * Course record like CourseAllInfo but with three more fields for purchase state, live status and
 * channel ID. Every field is public, starts as an empty string and also has a getter and setter
 * that reach the same value.
 */
package com.lorritix.pianostave.bean;

public class CourseInfo {

	public String Id = "";
	public String CourseName = "";
	public String LogoImg = "";
	public String CourseNum = "";
	public String CourseFinishNum = "";
	/**
	 * CoursePrice and the count fields are text, so a price such as "99.00" has to be parsed
	 * before any sum or comparison.
	 */
	public String CoursePrice = "";
	public String StuNum = "";
	public String TeachObject = "";
	public String TeachWay = "";
	public String CreateDate = "";
	public String UpdateDate = "";
	public String Details = "";
	/**
	 * Status, HasBuy and LiveStatus are strings, so checks on them compare text, and a fresh
	 * object returns "" rather than null or false.
	 */
	public String Status = "";
	// 当前登录用户是否已经购买
	public String HasBuy = "";
	// 直播状态
	public String LiveStatus = "";
	// 课程直播Id
	public String ChannelId = "";
	/**
	 * LiveRoomId and ChannelId are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	public String LiveRoomId = "";
	public String TeacherDigitalId = "";

	/**
	 * Accessors for the three extra fields come first; the rest match CourseAllInfo one for one.
	 */
	public String getChannelId() {
		return ChannelId;
	}

	public void setChannelId(String channelId) {
		ChannelId = channelId;
	}

	public String getHasBuy() {
		return HasBuy;
	}

	public void setHasBuy(String hasBuy) {
		HasBuy = hasBuy;
	}

	public String getLiveStatus() {
		return LiveStatus;
	}

	public void setLiveStatus(String liveStatus) {
		LiveStatus = liveStatus;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getLogoImg() {
		return LogoImg;
	}

	/**
	 * The parameter is named logImg, but it writes LogoImg, the field getLogoImg returns.
	 */
	public void setLogoImg(String logImg) {
		LogoImg = logImg;
	}

	public String getCourseNum() {
		return CourseNum;
	}

	public void setCourseNum(String courseNum) {
		CourseNum = courseNum;
	}

	public String getCourseFinishNum() {
		return CourseFinishNum;
	}

	public void setCourseFinishNum(String courseFinishNum) {
		CourseFinishNum = courseFinishNum;
	}

	public String getCoursePrice() {
		return CoursePrice;
	}

	public void setCoursePrice(String coursePrice) {
		CoursePrice = coursePrice;
	}

	public String getStuNum() {
		return StuNum;
	}

	public void setStuNum(String stuNum) {
		StuNum = stuNum;
	}

	public String getTeachObject() {
		return TeachObject;
	}

	public void setTeachObject(String teachObject) {
		TeachObject = teachObject;
	}

	public String getTeachWay() {
		return TeachWay;
	}

	public void setTeachWay(String teachWay) {
		TeachWay = teachWay;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	public String getDetails() {
		return Details;
	}

	public void setDetails(String details) {
		Details = details;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getLiveRoomId() {
		return LiveRoomId;
	}

	public void setLiveRoomId(String liveRoomId) {
		LiveRoomId = liveRoomId;
	}

	public String getTeacherDigitalId() {
		return TeacherDigitalId;
	}

	public void setTeacherDigitalId(String teacherDigitalId) {
		TeacherDigitalId = teacherDigitalId;
	}
}
