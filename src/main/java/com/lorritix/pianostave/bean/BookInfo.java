/*
 * Serializable book record with public fields, extending ItemViewTypeObject so it also carries
 * that class's fileType.
 */
package com.lorritix.pianostave.bean;

import com.lorritix.pianostave.app.PianoApp_;

import java.io.Serializable;
import java.util.List;

public class BookInfo extends ItemViewTypeObject implements Serializable {

	public String state = "";

	public String accountid = "";
	public String bookName = "";
	public String percent = "";
	public String updateDate = "";
	public String bookDesc = "";
	public String bookAuthor = "";
	/**
	 * sortID starts at -1 and bookType at 1, unlike the other int fields, which start at 0.
	 */
	public int sortID = -1;
	public String bookImg = "";
	// 磨耳朵唯一属性
	public String totalTime = "";
	// 当前教材所在的版本
	public String bookVers = "";
	// 最新版本
	public String newBookVers = "";
	// 磨耳朵唯一属性
	public List<MusicScoreInfo> musicScoreInfos;
	// 教材类型
	public int bookType = 1;
	// 0是无 1是有 新版
	public int localStatus;
	public int bookStatus;

	public String remark;
	public String bookGroup;
	public String IsTop;
	// 1、最新发布，2、曲谱较多，3、推荐教材；4、热门教材
	public int CategoryID;


	public String Size;
	public int HardLevel;
	public String BrowseQuantity;
	public String DownloadQuantity;
	public boolean HasDown;
	public boolean HasVedio;
	public boolean IsNew;

	public int bookID;
	public String MD5;
	/**
	 * Read once per construction from the application instance's bookPath, so each BookInfo keeps
	 * the path that was current when it was created, and later changes to bookPath do not reach
	 * it.
	 */
	public String localUri = PianoApp_.getInstance().bookPath;
}
