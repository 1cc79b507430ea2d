/*
 * Carries one student comment as six string fields and parses a JSON response into a list of such
 * objects. The parse method reads no state of the instance it is called on and builds fresh
 * objects instead. Any instance, even an empty one, can therefore serve as the entry point.
 */
package com.lorritix.pianostave.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentCommentInfo implements Serializable{
	private String CommentID;
	private String StuAccountID;
	private String StudentName;
	private String StudentAvatar;
	private String CommentText;
	private String CreateTime;
	
	public String getCommentID() {
		return CommentID;
	}
	public void setCommentID(String commentID) {
		CommentID = commentID;
	}
	public String getStuAccountID() {
		return StuAccountID;
	}
	public void setStuAccountID(String stuAccountID) {
		StuAccountID = stuAccountID;
	}
	public String getStudentAvatar() {
		return StudentAvatar;
	}
	public void setStudentAvatar(String studentAvatar) {
		StudentAvatar = studentAvatar;
	}
	public String getStudentName() {
		return StudentName;
	}
	public void setStudentName(String studentName) {
		StudentName = studentName;
	}
	public String getCommentText() {
		return CommentText;
	}
	public void setCommentText(String commentText) {
		CommentText = commentText;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	/**
	 * Expects an object whose "data" key holds an array of objects, each with all six keys; an
	 * empty array gives an empty list.
	 */
	public ArrayList<StudentCommentInfo> parseStudentCommentInfo(String msg){
		ArrayList<StudentCommentInfo> resultArrayList = new ArrayList<StudentCommentInfo>();
		// Any failure, such as malformed text, a missing "data" array or a missing key in any
		// element, throws away the items already parsed and returns null rather than a partial
		// list.
		try {
			JSONObject jsonObject = new JSONObject(msg);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			// The result keeps the order of the array, one object per element.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tempJsonObject = jsonArray.getJSONObject(i);
				StudentCommentInfo studentCommentInfo = new StudentCommentInfo();
				
				studentCommentInfo.setCommentID(tempJsonObject.getString("CommentID"));
				studentCommentInfo.setStuAccountID(tempJsonObject.getString("StuAccountID"));
				studentCommentInfo.setStudentName(tempJsonObject.getString("StudentName"));
				studentCommentInfo.setCommentText(tempJsonObject.getString("CommentText"));
				studentCommentInfo.setStudentAvatar(tempJsonObject.getString("StudentAvatar"));
				studentCommentInfo.setCreateTime(tempJsonObject.getString("CreateTime"));
				
				resultArrayList.add(studentCommentInfo);
			}
		} catch (Exception e) {
			resultArrayList = null;
		}
		return resultArrayList;
	}
	
}
