/*
 * Public-field chat message record; strings start empty and the numeric fields start at 0.
 */
package com.lorritix.pianostave.bean;

public class ChatInfo {
	public String message = "";
	public String userId = "";
	public String userAccount = "";
	public String userName = "";
	public String emotionList = "";
	public String giftId = "";
	public String amount = "";
	public String giftpic = "";
	public String userImage = "";
	public int position = 0;
	/**
	 * Stored as a byte; with the default of 0, a new ChatInfo counts as a message event.
	 */
	public byte event; // 消息事件类型 0：消息事件，1：点赞事件
	public int color = 0; // 默认白色 1、金黄 2、暖色黄
	public byte key; // 消息Key 连上oppcode 看是否要转码为十进制
	public byte opCode; // 上下麦等操作
}
