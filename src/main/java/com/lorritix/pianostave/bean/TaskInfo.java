/*
 * Holds one task with its state and message, a getter and setter for each field, and a static
 * helper that maps a status code to a display label. Start and end times are boxed Long values, so
 * they are null until set, and unboxing an unset one throws NullPointerException.
 */
package com.lorritix.pianostave.bean;

public class TaskInfo extends BaseBean {
	private String ID;
	private String TaskDesc;
	private Long StartTime;
	private Long EndTime;
	private String TaskReward;
	private String DescLink;
	private String DetailDesc;
	/**
	 * Defaults to 0, which getTaskStatus maps to null.
	 */
	private int Status;
	private String state;
	private String message;
	private int taskMode;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTaskDesc() {
		return TaskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		TaskDesc = taskDesc;
	}

	public Long getStartTime() {
		return StartTime;
	}

	public void setStartTime(Long startTime) {
		StartTime = startTime;
	}

	public Long getEndTime() {
		return EndTime;
	}

	public void setEndTime(Long endTime) {
		EndTime = endTime;
	}

	public String getTaskReward() {
		return TaskReward;
	}

	public void setTaskReward(String taskReward) {
		TaskReward = taskReward;
	}

	public String getDescLink() {
		return DescLink;
	}

	public void setDescLink(String descLink) {
		DescLink = descLink;
	}

	public String getDetailDesc() {
		return DetailDesc;
	}

	public void setDetailDesc(String detailDesc) {
		DetailDesc = detailDesc;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	/**
	 * 任务状态 1：未接受2：进行中3：完成
	 */
	public static String getTaskStatus(int status) {
		// Stays null for any code outside 1 to 3, for example 0 or 4, so callers must check the
		// label before showing it.
		String result = null;
		switch (status) {
		case 1:
			result = "未接受";
			break;

		case 2:
			result = "进行中";
			break;

		case 3:
			result = "完成";
			break;

		default:
			break;
		}
		return result;
	}

	public int getTaskMode() {
		return taskMode;
	}

	public void setTaskMode(int taskMode) {
		this.taskMode = taskMode;
	}

}
