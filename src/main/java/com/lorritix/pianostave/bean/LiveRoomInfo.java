package com.lorritix.pianostave.bean;

/**
 * Flat holder for one live room's connection, chat and schedule data. Every field starts as an
 * empty string, so a field the server leaves out reads as "" rather than null. Values the server
 * sends as integers, such as Id, RoomId and VideoStatus, are kept as strings here.
 */
public class LiveRoomInfo {
	
	/**
	 * This class carries no token. To reach the video or chat server, the connection fields below
	 * must be paired with a token taken from another response.
	 */
	public String 	ClusterName="";//Video
	public String 	ClusterPort="";
	public String 	VideoIp="";
	public String 	VideoPort="";
	
	public String 	VideoContent="";/*视频流：HLS 播放地址 ；
	特殊字段：$$$tokenInStream ,要用 HttpToken1 的值替换*/
	
	public String 	ChatServerIp="";//Chat
	public String 	ChatPort="";
	public String 	ChatContent="";/*聊天流（消息推送）Socket.io服务器*/
	
	public String 	Id="";//房间信息
	public String 	RoomId="";
	public String 	HostId="";//主播ID
	public String 	RoomTag="";
	public String 	RoomSubject="";
	public String 	StartTime="";//开始日期
	public String 	EndTime="";
	public String 	RoomImage="";
	public String 	DateLoopType="";//目前值为空，预留
	public String 	DateLoop="";/*格式为：“1,2,3,4,5,6,7”，表示周几，空为只播一次*/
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
	public String 	IsStatus="";//个人中心：2分钟进度条右侧 “正在直播/直播回看” 或在一期小节上有视频时显示视频图标[作为点击事件]
	
	/**
	 * The share fields default to "" like the rest, so a room without share data gives empty text
	 * instead of null.
	 */
	public String 	ShareH5Desc="";//分享信息
	public String 	ShareH5="";	//	获取录播，ShareImg也是ImgPath
	public String 	ShareImg="";//	从LiveRoomToken中获取，+ResponseParam[1] 拼接，ResponseParam参见 字段原样修改  
	public String 	ShareTitle=""; //分享标题从LiveRoomToken中获取，ResponseParam拼接
//
//	Data返回字段	格式	说明
//	Token1	String	直播认证，是用于连接 Video 服务器的凭证。有了这个凭证，即可向服务器发送视频流。
//	Token2	String	连接 Chat 服务器的凭证。有了这个凭证，即可连接聊天服务器，发送、接收聊天消息。
//	ClusterName	String	Video：视频服务器名称。
//	ClusterPort	String	Video：视频服务器通讯端口号。
//	VideoIp	String	Video：视频服务器 IP 地址。
//	VideoPort	String	Video：视频服务器IP地址与端口号合并字段。
//	VideoContent	String	视频流：HLS 播放地址。用 HLS 方式观看直播，即可连接至此地址。
//	ChatServerIp	String	Chat：聊天服务器 IP 地址。
//	ChatPort	String	Chat：聊天服务器通讯端口号。
//	ChatContent	String	聊天流：Socket.io 服务器地址
//	Id	Integer	房间ID：录播ID，或者是直播间ID、培训ID。
//	RoomId	Integer	直播间ID：注意！此ID仅仅指直播间ID，而非直播ID。
//	HostId	Integer	主播ID。
//	RoomTag	String	房间标签。
//	RoomSubject	String	房间标题。
//	StartTime	String	开始时间：格式：yyyy-mm-dd hh:mm:ss
//	EndTime	String	结束时间：yyyy-mm-dd hh:mm:ss
//	RoomImage	String	房间大小图直播间列表的图片。
//	DateLoopType	Integer	周时间循环方式：3：周定时循环（服务器保留）。
//	DateLoop	String	循环时间：格式为：1,2,3,4,5,6,7，表示周几的字符串
//	AccessKey	String	直播流认证凭据：HlsUrl 的 Access Key，已做钥匙转换。
//	StreamName	String	直播流ID：HlsUrl的流ID。
//	VideoStatus	Integer	状态代码：0：测试中；1：直播中；2：录播；（下播）
//	ShareH5Desc	String	分享文字：
//	ShareH5	String	分享页地址：微信，微博，跳转地址；录播为ImgPath
//	ShareTitle	String	分享标题：
//	ShareImg	String	分享图片：用于 微信，微博。
}
