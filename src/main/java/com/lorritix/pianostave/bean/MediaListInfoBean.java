/*
 * Carries one media record's fields behind getters and setters, with a toString that lists them
 * for logging. Every value, counts and status codes included, is kept as a String exactly as
 * given. Nothing is parsed, checked or computed here, so a count such as a praise total of 10
 * arrives as "10" and the caller converts it. All fields start null, and the class gains whatever
 * else BaseBean defines.
 */
package com.lorritix.pianostave.bean;

//"RecordID":	5,//	视频编号
//		"RecordName":	...,//	录像名称
//		"AccountName":	...,//录像创建者（主播）
//		"Status":	0,//	0:未审核;1审核通过,2不通过，3屏蔽/下架
//		"PraiseCount":	10,//	点赞次数
//		"CommentCount":	12,//评论次数
//		"BrowseQuantity":	1238,//	观看人数
//		"FinalScore":	23,//影响因子点击量+点赞数+关注主播粉丝数+分享量+累计时长/30
//		"Category":	4,//	录像类型
//		"FileType":	1,	//1 视频 2音频
//		"UploadDate":	"2016/03/30 08:00"//	上传时间
//		"FavoriteCount":	10,//	收藏次数
public class MediaListInfoBean extends BaseBean{
	/**
	 * All fields start null and stay so until their setter runs, so readers must allow for null
	 * even on numeric-looking values.
	 */
	private String RecordID;
	private String RecordName;
	private String AccountName;
	private String RecordImage;
	private String Status;
	private String PraiseCount;
	private String CommentCount;
	private String BrowseQuantity;
	private String FinalScore;
	private String Category;
	private String FileType;
	private String UploadDate;
	private String UserAvatar;
	private String AccountID;
	private String FavoriteCount;
	
	
	/**
	 * Each setter stores its argument as given, with no trimming, range check or null check, and
	 * each getter returns the stored reference.
	 */
	public String getUserAvatar() {
		return UserAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getRecordID() {
		return RecordID;
	}
	public void setRecordID(String recordID) {
		RecordID = recordID;
	}
	public String getRecordName() {
		return RecordName;
	}
	public void setRecordName(String recordName) {
		RecordName = recordName;
	}
	public String getAccountName() {
		return AccountName;
	}
	public void setAccountName(String accountName) {
		AccountName = accountName;
	}
	public String getRecordImage() {
		return RecordImage;
	}
	public void setRecordImage(String recordImage) {
		RecordImage = recordImage;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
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
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public String getFileType() {
		return FileType;
	}
	public void setFileType(String fileType) {
		FileType = fileType;
	}
	public String getUploadDate() {
		return UploadDate;
	}
	public void setUploadDate(String uploadDate) {
		UploadDate = uploadDate;
	}
	public String getFavoriteCount() {
		return FavoriteCount;
	}
	public void setFavoriteCount(String favoriteCount) {
		FavoriteCount = favoriteCount;
	}
	/**
	 * Joins the fields in declaration order, from RecordID through AccountID, by string
	 * concatenation, so a field that was never set prints as the text "null".
	 */
	@Override
	public String toString() {
		return "MediaListInfoBean [RecordID=" + RecordID + ", RecordName="
				+ RecordName + ", AccountName=" + AccountName
				+ ", RecordImage=" + RecordImage + ", Status=" + Status
				+ ", PraiseCount=" + PraiseCount + ", CommentCount="
				+ CommentCount + ", BrowseQuantity=" + BrowseQuantity
				+ ", FinalScore=" + FinalScore + ", Category=" + Category
				+ ", FileType=" + FileType + ", UploadDate=" + UploadDate
				+ ", UserAvatar=" + UserAvatar + ", AccountID=" + AccountID
				+ "]";
	}
	
	
}
