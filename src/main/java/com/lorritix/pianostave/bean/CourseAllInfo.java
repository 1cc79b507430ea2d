/*
 * Course summary whose fields are public and also have getters and setters, so code may read or
 * write either way and reach the same value. Every field starts as an empty string, so a fresh
 * object returns "" rather than null from each getter. It has the same fields as CourseInfo minus
 * HasBuy, LiveStatus and ChannelId, and no conversion between the two exists here.
 */
package com.lorritix.pianostave.bean;

public class CourseAllInfo {

	/**
	 * Counts, price and dates are all kept as strings, so arithmetic or ordering on CourseNum,
	 * CourseFinishNum, StuNum or CoursePrice needs parsing first; as text, "9" orders after "10".
	 */
	public String Id = "";
	public String CourseName = "";
	public String LogoImg = "";
	public String CourseNum = "";
	public String CourseFinishNum = "";
	public String CoursePrice = "";
	public String StuNum = "";
	public String TeachObject = "";
	public String TeachWay = "";
	public String CreateDate = "";
	public String UpdateDate = "";
	public String Details = "";
	public String Status = "";
	public String LiveRoomId = "";
	public String TeacherDigitalId = "";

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
	 * The parameter is named logImg, but it assigns LogoImg, the same field getLogoImg returns.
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
