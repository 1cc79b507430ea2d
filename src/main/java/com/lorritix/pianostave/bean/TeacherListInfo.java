/*
 * Holds one uploaded recording entry with its account, book, staff, teacher, score and count
 * details, plus an int playback state. Every other field is a String, including counts, scores,
 * prices, dates and yes/no flags, so callers parse or compare the text themselves. The fields have
 * package access, so code in the same package can read or write them without the getters and
 * setters, which do nothing beyond plain access.
 */
package com.lorritix.pianostave.bean;

public class TeacherListInfo {
	/**
	 * These fields have no access modifier, so any class in this package can change them directly,
	 * and the getters then return the changed value.
	 */
	String _id; 
	String RecordID; 
	String AccountID; 
	String BookID; 
	String StaffID; 
	String RecordName; 
	/**
	 * This flag and IsShare are kept as text, so a check must compare strings rather than test a
	 * boolean.
	 */
	String IsMarked; 
	String MarkResult;
	String RecordUrl; 
	String UploadDate; 
	String AccountName; 
	/**
	 * Counts and scores held as strings need parsing before arithmetic; for example,
	 * Integer.parseInt on PraiseCount throws NumberFormatException if the text is null or not
	 * numeric.
	 */
	String PraiseCount; 
	String CommentCount; 
	String IsShare; 
	String Organization; 
	String BookName; 
	String StaffName; 
	String Category; 
	String UserAvatar; 
	String DoDate;
	String RecordImage;
	String BrowseQuantity;  
	String FinalScore;
	String BookImg;
	String TeacherName;
	String Status;
	String FileType;
	String OuterUrl;
	String Comment;
	String UnitPrice;
	
	//音频播放状态 0默认 1 播放 2 缓冲 暂停
	int state;
	
	/**
	 * The getters and setters below do not follow the field order, and each one reads or writes
	 * exactly one field.
	 */
	public String getRecordImage() {
		return RecordImage;
	}

	public void setRecordImage(String recordImage) {
		RecordImage = recordImage;
	}

	public String getBrowseQuantity() {
		return BrowseQuantity;
	}

	public void setBrowseQuantity(String browseQuantity) {
		BrowseQuantity = browseQuantity;
	}

	public String getFinalScore() {
		return FinalScore;
	}

	public void setFinalScore(String finalScore) {
		FinalScore = finalScore;
	}

	public String getBookImg() {
		return BookImg;
	}

	public void setBookImg(String bookImg) {
		BookImg = bookImg;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	
	
	public String getFileType() {
		return FileType;
	}

	public void setFileType(String fileType) {
		FileType = fileType;
	}

	public String getOuterUrl() {
		return OuterUrl;
	}

	public void setOuterUrl(String outerUrl) {
		OuterUrl = outerUrl;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public String getUnitPrice() {
		return UnitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		UnitPrice = unitPrice;
	}

	/**
	 * Unlike every other accessor here, this pair works on an int, so an unset value reads as 0
	 * rather than null.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRecordID() {
		return RecordID;
	}

	public void setRecordID(String recordID) {
		RecordID = recordID;
	}

	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	public String getBookID() {
		return BookID;
	}

	public void setBookID(String bookID) {
		BookID = bookID;
	}

	public String getStaffID() {
		return StaffID;
	}

	public void setStaffID(String staffID) {
		StaffID = staffID;
	}

	public String getRecordName() {
		return RecordName;
	}

	public void setRecordName(String recordName) {
		RecordName = recordName;
	}

	public String getIsMarked() {
		return IsMarked;
	}

	public void setIsMarked(String isMarked) {
		IsMarked = isMarked;
	}

	public String getMarkResult() {
		return MarkResult;
	}

	public void setMarkResult(String markResult) {
		MarkResult = markResult;
	}

	public String getRecordUrl() {
		return RecordUrl;
	}

	public void setRecordUrl(String recordUrl) {
		RecordUrl = recordUrl;
	}

	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	public String getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	public String getIsShare() {
		return IsShare;
	}

	public void setIsShare(String isShare) {
		IsShare = isShare;
	}

	public String getOrganization() {
		return Organization;
	}

	public void setOrganization(String organization) {
		Organization = organization;
	}

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public String getStaffName() {
		return StaffName;
	}

	public void setStaffName(String staffName) {
		StaffName = staffName;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public String getUserAvatar() {
		return UserAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}

	public String getUploadDate() {
		return UploadDate;
	}

	public void setUploadDate(String uploadDate) {
		UploadDate = uploadDate;
	}

	public String getDoDate() {
		return DoDate;
	}

	public void setDoDate(String doDate) {
		DoDate = doDate;
	}

}
