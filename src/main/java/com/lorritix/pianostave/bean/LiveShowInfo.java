/*
 * Holds one live show's data as plain public fields: a response state and message, room and
 * schedule details, host details, the two tokens, a nested LiveRoomInfo and a gift list. Fields
 * given "" start empty, while the others (ReplayUrl, HostName, LiveImage, RoomImage2,
 * liveRoomInfo, BannerTxt, H5Url, jsonObjectStr, gifts) start null until assigned.
 */
package com.lorritix.pianostave.bean;

import java.util.HashMap;
import java.util.List;

public class LiveShowInfo {
	
	public String state="";
	public String message="";
	
	public String Id="";
	public String RoomSubject="";
	public String StartTime="";
	public String EndTime="";
	public String RoomImage="";
	public String DateLoop="";
	public String VideoStatus="";
	public String HostIsV="";
	public String HostImage="";
	
	/**
	 * 当前视频播放地址。
	 */
	public String ReplayUrl;
	public String HostName;
	/**
	 * 房间介绍。
	 */
	public String RoomDescription="";
	
	public String LiveImage;
	public String RoomImage2;
	
	public String AudienceQuantity="";//在线观看人数。
	
	public String Token1="";
	public String Token2="";
	public String UserType="";
	
	public LiveRoomInfo liveRoomInfo;
	public String BannerTxt;
	public String H5Url;
	
	 public String jsonObjectStr;
		public List<HashMap<String, String>> gifts;

}
