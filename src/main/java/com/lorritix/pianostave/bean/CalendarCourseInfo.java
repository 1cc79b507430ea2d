/*
 * Calendar course entry filled through setters; of its four string fields, only date can be read
 * back here.
 */
package com.lorritix.pianostave.bean;

public class CalendarCourseInfo {

	private String accountID;
	private String status;
	private String date;
	private String totalCourse;

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTotalCourse(String totalCourse) {
		this.totalCourse = totalCourse;
	}

}
