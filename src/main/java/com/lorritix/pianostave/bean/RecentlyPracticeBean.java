package com.lorritix.pianostave.bean;

public class RecentlyPracticeBean {
	/**
	 * The string fields start as null rather than "", and bookId defaults to 0.
	 */
	public  String state ;
	 public  String message ;
	 public  String staffID ;
	 public int bookId;
	 public  String bookName ;
	 public  String bookImg;//琴谱书籍PNG图片地址
	 public String staffName;
	 public String practiceDate;//时间
//	 	"state": "x",// 0 为 失败 ；1为 成功
//	    "message":"请求失败",
//		"bookName":"biii",
//		"staffID":"xx",
//		"staffName":"xx",
//		"bookImg":"/img/19/bb.png",
//		"practiceDate":"2015/11/11 1:1:11"
}
