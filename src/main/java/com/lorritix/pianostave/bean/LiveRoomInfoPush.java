package com.lorritix.pianostave.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推流信息
 */
public class LiveRoomInfoPush implements Serializable{
	
	/**
	 * Serializable, so every field added here must itself be serializable; String, HashMap and
	 * ArrayList are.
	 */
	public String state="";
	public String message="";
	public String Token1="";
	public String Token2="";
	
	public String ClusterName="";//Video
	public String ClusterPort="";
	public String VideoIp="";
	public String VideoPort="";
	
	public String VideoContent="";/*视频流：HLS 播放地址 ；
	特殊字段：$$$tokenInStream ,要用 HttpToken1 的值替换*/
	
	public String ChatServerIp="";//Chat
	public String ChatPort="";
	public String ChatContent="";/*聊天流（消息推送）Socket.io服务器*/
	
	public String 	Id="";//房间信息
	public String 	RoomId="";
	public String 	HostId="";//主播ID
	public String 	UserType="";
	public String 	RoomTag="";
	public String 	RoomSubject="";
	public String 	StartTime="";//开始日期
	public String 	EndTime="";
	public String 	RoomImage="";
	public String 	DateLoopType="";//目前值为空，预留
	public String 	DateLoop="";/*格式为：“1,2,3,4,5,6,7”，表示周几，空为只播一次*/
	
	
	public String HostIsV="";
	public String HostImage="";
	public String HostName="";
	/**
	 * Unlike the fields above, PublishUrl and the share fields have no initializer and stay null
	 * until assigned.
	 */
	public String PublishUrl;
	public String ShareH5;
	public String ShareH5Desc;
	public String ShareImg;
	public String ShareTitle;
	
	public String 	AccessKey="";
	public String 	StreamName="";/*获取LiveRoomToken的参数
			1.	“测试”和“培训”有值；
			2.	“直播”为空，值在 java 系统查询拼接；
			3.	“录播”为 RecordURL ；
			4.	“下播”为空，，值在 java 系统查询拼接*/
	
	public String 	VideoStatus="";/*（每次状态值有变化的时候，都需要重新获取一次TokenInfo [封装后]）
	 * 1.	测试：个人放映厅   -> 麦 -> 开始直播按钮 一开始为灰色，等检测到设备连接上后再变色点击直接进入直播界面，需要在播放界面上面标好“测试中”
	 * 2.	直播：个人放映厅   -> 麦 ->开始直播按钮       ；也是点击进入播放界面， 并在上方标注
	 * 3.	录播：载入放映厅       -> 压缩声音播放*/
	public HashMap<String, String> videoPModel=new HashMap<String, String>();
	public HashMap<String, String> audioPModel=new HashMap<String, String>();
	public HashMap<String, String> videoP4GModel=new HashMap<String, String>();
	public HashMap<String, String> audioP4GModel=new HashMap<String, String>();
	public List<HashMap<String, String>> gifts=new ArrayList<HashMap<String, String>>();

}
