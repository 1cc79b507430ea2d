/*
 * Serializable course-session record with private string fields, plus a parser that turns a JSON
 * reply into a list of them.
 */
package com.lorritix.pianostave.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailInfo implements Serializable {

	// 课程ID
	private String CourseID;
	// 课程日期
	private String Date;
	// 课程开始时间
	private String StartTime;
	// 课程结束时间
	private String EndTime;
	// 联系人姓名
	private String Name;
	// 联系人电话
	private String PhoneNo;
	// 上课方式
	private String TeachWay;
	// 上课地址
	private String Address;
	// 购买课程总数
	private String TotalCourse;
	// 剩余课程数
	private String RemainderCourse;
	// 是否有上课信息 1有，0无
	private String Status;
	
	public String getCourseID() {
		return CourseID;
	}
	
	public void setCourseID(String courseID) {
		CourseID = courseID;
	}
	
	public String getDate() {
		return Date;
	}
	
	public void setDate(String date) {
		Date = date;
	}
	
	public String getStartTime() {
		return StartTime;
	}
	
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	
	public String getEndTime() {
		return EndTime;
	}
	
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	
	public String getName() {
		return Name;
	}
	
	public void setName(String name) {
		Name = name;
	}
	
	public String getPhoneNo() {
		return PhoneNo;
	}
	
	public void setPhoneNo(String phoneNo) {
		PhoneNo = phoneNo;
	}
	
	public String getTeachWay() {
		return TeachWay;
	}
	
	public void setTeachWay(String teachWay) {
		TeachWay = teachWay;
	}
	
	public String getAddress() {
		return Address;
	}
	
	public void setAddress(String address) {
		Address = address;
	}
	
	public String getTotalCourse() {
		return TotalCourse;
	}
	
	public void setTotalCourse(String totalCourse) {
		TotalCourse = totalCourse;
	}
	
	public String getRemainderCourse() {
		return RemainderCourse;
	}
	
	public void setRemainderCourse(String remainderCourse) {
		RemainderCourse = remainderCourse;
	}
	
	/**
	 * Kept as the string from the reply, so checks compare against the text "1" or "0" rather than
	 * numbers.
	 */
	public String getStatus() {
		return Status;
	}
	
	public void setStatus(String status) {
		Status = status;
	}
	
	/**
	 * Reads msg as a JSON object, takes its "data" array and builds one new CourseDetailInfo per
	 * element from eleven string keys. It uses no state of the instance it is called on. If
	 * anything throws, such as a missing "data" key or an element lacking any key, the whole
	 * result becomes null rather than a partial list. With two elements where the second has no
	 * "Address", the first parsed object is dropped too. An empty "data" array gives an empty
	 * list, not null, so callers can tell no sessions from a failed parse.
	 */
	public ArrayList<CourseDetailInfo> parseCourseDetailInfos(String msg) {
		
		ArrayList<CourseDetailInfo> resultArrayList = new ArrayList<CourseDetailInfo>();
		
		try {
			JSONArray array = new JSONObject(msg).getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				CourseDetailInfo courseDetailInfo = new CourseDetailInfo();
				JSONObject tempJsonObject = array.getJSONObject(i);
				
				// 课程ID
				courseDetailInfo.setCourseID(tempJsonObject.getString("CourseID")); 
				// 课程日期
				courseDetailInfo.setDate(tempJsonObject.getString("Date"));
				// 课程开始时间
				courseDetailInfo.setStartTime(tempJsonObject.getString("StartTime")); 
				// 课程结束时间
				courseDetailInfo.setEndTime(tempJsonObject.getString("EndTime"));  
				// 联系人姓名
				courseDetailInfo.setName(tempJsonObject.getString("Name"));  
				// 联系人电话
				courseDetailInfo.setPhoneNo(tempJsonObject.getString("PhoneNo")); 
				// 上课方式
				courseDetailInfo.setTeachWay(tempJsonObject.getString("TeachWay")); 
				// 上课地址
				courseDetailInfo.setAddress(tempJsonObject.getString("Address"));  
				// 购买课程总数
				courseDetailInfo.setTotalCourse(tempJsonObject.getString("TotalCourse")); 
				// 剩余课程数
				courseDetailInfo.setRemainderCourse(tempJsonObject.getString("RemainderCourse"));  
				// 是否有上课信息 1有，0无
				courseDetailInfo.setStatus(tempJsonObject.getString("Status"));  
				// Added only after all eleven reads succeed, so a failing element is never
				// half-filled in the list.
				resultArrayList.add(courseDetailInfo);
			}
		} catch (Exception e) {
			resultArrayList = null;
		}
		
		return resultArrayList;
	}
	
}
