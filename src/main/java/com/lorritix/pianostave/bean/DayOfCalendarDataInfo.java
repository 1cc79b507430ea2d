/*
 * One course on a calendar day: who, where, when and how it is taught, with a contact phone and
 * course counts. Every value, times and counts included, is kept as a String, so callers must
 * parse any number themselves.
 */
package com.lorritix.pianostave.bean;

public class DayOfCalendarDataInfo {

	private String name;
	/**
	 * Held as text like totalCourse, so comparing the two needs parsing first.
	 */
	private String remainderCourse;
	/**
	 * status and state are two distinct fields, each with its own getter and setter.
	 */
	private String status;
	private String teachWay;
	/**
	 * Only a setter exists; the date cannot be read back from this class.
	 */
	private String date;
	private String courseID;
	private String address;
	private String startTime;
	private String endTime;
	private String phoneNo;
	private String state;
	private String totalCourse;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemainderCourse() {
		return remainderCourse;
	}

	public void setRemainderCourse(String remainderCourse) {
		this.remainderCourse = remainderCourse;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTeachWay() {
		return teachWay;
	}

	public void setTeachWay(String teachWay) {
		this.teachWay = teachWay;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTotalCourse() {
		return totalCourse;
	}

	public void setTotalCourse(String totalCourse) {
		this.totalCourse = totalCourse;
	}

}
