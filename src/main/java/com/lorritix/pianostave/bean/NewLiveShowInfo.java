package com.lorritix.pianostave.bean;

public class NewLiveShowInfo {
	public String state="";
	public String message="";
	
	public String  ReplayId ="";//录播ID。
	public String  ReplayUrl ="";//录播URl。
	public String  RoomId ="";//房间ID
	public String  InnerDescription ="";//简介
	public String  LiveTimeStart ="";//开始时间
	public String  LiveTimeEnd ="";//结束时间
	public String  InnerImage ="";//图片地址
	public String  HostUserId ="";//主播ID
	public String  HostName ="";//用户名
	/**
	 * HostIsV is a real boolean here, while LiveShowInfo and LiveRoomInfoPush keep it as a string.
	 */
	public boolean  HostIsV =false;
	public String  HostImage ="";//用户头像
	public String  Subscribers ="";//订阅量
    
}
