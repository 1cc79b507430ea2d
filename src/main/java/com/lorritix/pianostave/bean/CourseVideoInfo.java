/*
 * Course video record whose fields are package-private, so code outside this package goes through
 * the getters and setters; each field starts as an empty string.
 */
package com.lorritix.pianostave.bean;

public class CourseVideoInfo {

	// 课程id
	String CourseId = "";
	// 视频类型
	String VideoType = "";
	// 简介
	String VideoSummary = "";
	// 视频Image地址
	String VideoImage = "";
	// 播放地址
	String VideoPath = "";
	// 序号
	String SortIndex = "";

	public String getCourseId() {
		return CourseId;
	}

	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

	/**
	 * SortIndex is held as a string, so ordering by it as text puts "10" before "2"; it needs
	 * parsing to order numerically.
	 */
	public String getSortIndex() {
		return SortIndex;
	}

	public void setSortIndex(String sortIndex) {
		SortIndex = sortIndex;
	}

	public String getVideoType() {
		return VideoType;
	}

	public void setVideoType(String videoType) {
		VideoType = videoType;
	}

	public String getVideoSummary() {
		return VideoSummary;
	}

	public void setVideoSummary(String videoSummary) {
		VideoSummary = videoSummary;
	}

	public String getVideoImage() {
		return VideoImage;
	}

	public void setVideoImage(String videoImage) {
		VideoImage = videoImage;
	}

	public String getVideoPath() {
		return VideoPath;
	}

	public void setVideoPath(String videoPath) {
		VideoPath = videoPath;
	}
	
}
