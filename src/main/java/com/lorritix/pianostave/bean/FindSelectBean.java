/*
 * Serializable entry for one recording, extending ItemViewTypeObject so it also carries a
 * fileType. It holds the recording's identity, URLs and counters, the uploader, tag and
 * teacher-comment lists, and praise and favorite flags. Most fields are private with one getter
 * and setter each, while IsPraise and IsFavorite each have two pairs.
 */
package com.lorritix.pianostave.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FindSelectBean extends ItemViewTypeObject implements Serializable  {

	/**
	 * Both lists stay null until set, and their getters hand back the stored list itself, so a
	 * caller adding to getTag() changes this object's list.
	 */
	private ArrayList<TagBean> Tag;
	private ArrayList<AdoptCommentBean> AdoptComment;
	
	// 录音的ID
	private String RecordID;
	
	public String getRecordID() {
		return RecordID;
	}

	public void setRecordID(String recordID) {
		RecordID = recordID;
	}

	
	// 录音名称
	private String RecordName;
	
	public String getRecordName() {
		return RecordName;
	}

	public void setRecordName(String recordName) {
		RecordName = recordName;
	}

	// 用户的ID
	private String AccountID;
	
	
	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}

	// 用户姓名
	private String AccountName;
	
	public String getAccountName() {
		return AccountName;
	}

	public void setAccountName(String accountName) {
		AccountName = accountName;
	}

	// 录音图片地址
	private String RecordImage;
	public String getRecordImage() {
		return RecordImage;
	}

	public void setRecordImage(String recordImage) {
		RecordImage = recordImage;
	}

	// 用户头像地址
	private String UserAvatar;
	public String getUserAvatar() {
		return UserAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}

	// 录音状态
	private int Status;
	/**
	 * Status, FinalScore and Category are ints defaulting to 0, while counts such as PraiseCount
	 * and CommentCount are strings that start null.
	 */
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	// 点赞数
	private String PraiseCount;
	public String getPraiseCount() {
		return PraiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		PraiseCount = praiseCount;
	}
	
	// 评论数
	private String CommentCount;
	
	
	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	// 浏览数
	private String BrowseQuantity;
	
	public String getBrowseQuantity() {
		return BrowseQuantity;
	}

	public void setBrowseQuantity(String browseQuantity) {
		BrowseQuantity = browseQuantity;
	}

	// 收藏数量
	private String FavoriteCount;
	
	
	public String getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	// 最终评分
	private int FinalScore;
	
	
	public int getFinalScore() {
		return FinalScore;
	}

	public void setFinalScore(int finalScore) {
		FinalScore = finalScore;
	}

	
	// 分类
	private int Category;
	
	public int getCategory() {
		return Category;
	}

	public void setCategory(int category) {
		Category = category;
	}

	// 城市
	private String City;
	
	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	// 上传日期
	private long UploadDate;
	
	/**
	 * A raw long; nothing here converts it, and it reads 0 until set.
	 */
	public long getUploadDate() {
		return UploadDate;
	}

	public void setUploadDate(long uploadDate) {
		UploadDate = uploadDate;
	}

	// 录音的URL地址
	private String RecordUrl;
	
	public String getRecordUrl() {
		return RecordUrl;
	}

	public void setRecordUrl(String recordUrl) {
		RecordUrl = recordUrl;
	}

	// 录音题目
	private String Quiz;
	
	public String getQuiz() {
		return Quiz;
	}

	public void setQuiz(String quiz) {
		Quiz = quiz;
	}

	// 标签展示
	public ArrayList<TagBean> getTag() {
		return Tag;
	}

	public void setTag(ArrayList<TagBean> tag) {
		Tag = tag;
	}

	public ArrayList<AdoptCommentBean> getAdoptComment() {
		return AdoptComment;
	}

	public void setAdoptComment(ArrayList<AdoptCommentBean> adoptComment) {
		AdoptComment = adoptComment;
	}

	private boolean IsPraise;
	
	
	/**
	 * isPraise/setPraise and getIsPraise/setIsPraise all read or write the same IsPraise field, so
	 * either pair sees the other's writes; IsFavorite has the same two pairs.
	 */
	public boolean isPraise() {
		return IsPraise;
	}

	public void setPraise(boolean praise) {
		IsPraise = praise;
	}

	private boolean IsFavorite;
	
	
	public boolean isFavorite() {
		return IsFavorite;
	}

	public void setFavorite(boolean favorite) {
		IsFavorite = favorite;
	}

	public boolean getIsPraise() {
		return IsPraise;
	}

	public void setIsPraise(boolean isPraise) {
		IsPraise = isPraise;
	}

	public boolean getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		IsFavorite = isFavorite;
	}
	
	// 老师人数
	private String TeacherCount;
	
	public String getTeacherCount() {
		return TeacherCount;
	}

	public void setTeacherCount(String teacherCount) {
		TeacherCount = teacherCount;
	}

	private String HxAccount;
	public String getHxAccount() {
		return HxAccount;
	}

	public void setHxAccount(String hxAccount) {
		HxAccount = hxAccount;
	}

    // 上次播放到的位置
    private int lastProgress = 0;

	/**
	 * Starts at 0, so a recording never played reports position 0; the unit is whatever the caller
	 * stored.
	 */
	public int getLastProgress() {
		return lastProgress;
	}

	public void setLastProgress(int lastProgress) {
		this.lastProgress = lastProgress;
	}

	/**
	 * Joins RecordID and the URL with "---"; an unset field shows as the text "null", giving
	 * "null---null" for a fresh object.
	 */
	@Override
	public String toString() {
		return RecordID + "---" + getRecordUrl();
	}


	/**
	 * An int defaulting to 0, with no sign or range check.
	 */
	private int needMoney;
	
	
	public int getNeedMoney() {
		return needMoney;
	}


	public void setNeedMoney(int needMoney) {
		this.needMoney = needMoney;
	}

}
