/*
 * A saved draft of a recording: when and what was recorded, its file and cover paths, length,
 * owning account, book and staff ids, and askQuestion. All ten fields are Strings with plain
 * getters and setters.
 */
package com.lorritix.pianostave.bean;

public class DraftsBean {

	/**
	 * Also text; any date format is up to the code that sets it.
	 */
	private String recordTime;
	private String recordName;
	private String recordType;
	private String recordFilePath;
	/**
	 * Length is kept as text rather than a number, so sorting or summing needs parsing.
	 */
	private String recordDuration;
	private String recordCoverPath;
	private String accountId;
	/**
	 * bookId and staffId are independent strings; nothing here ties them together or checks them.
	 */
	private String bookId;
	private String staffId;
	private String askQuestion;

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getRecordFilePath() {
		return recordFilePath;
	}

	public void setRecordFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}

	public String getRecordDuration() {
		return recordDuration;
	}

	public void setRecordDuration(String recordDuration) {
		this.recordDuration = recordDuration;
	}

	public String getRecordCoverPath() {
		return recordCoverPath;
	}

	public void setRecordCoverPath(String recordCoverPath) {
		this.recordCoverPath = recordCoverPath;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getAskQuestion() {
		return askQuestion;
	}

	public void setAskQuestion(String askQuestion) {
		this.askQuestion = askQuestion;
	}

}
