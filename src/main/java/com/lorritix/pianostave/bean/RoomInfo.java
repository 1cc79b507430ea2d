package com.lorritix.pianostave.bean;

/**
 * Holds one live room's details: identity, schedule, description and status fields, stream
 * addresses, share texts and links, and audience counts. Each accessor passes its value straight
 * through, with no parsing, defaults or cross-field checks. PraiseCnt is the only int field and
 * starts at 0; every other field is a String and starts null.
 */
public class RoomInfo {

	//直播相关信息：	
			
			private String RoomId;
			/**
			 * Identifiers stay as text, so a numeric id such as 5 is held as "5" and compared as a
			 * string by any caller.
			 */
			private String HostId;
			private String RoomTag;
			private String RoomSubject;
			/**
			 * Start, end and server times are kept as raw strings; nothing here parses them or
			 * compares them, so checks such as whether a show has started are done by the caller.
			 */
			private String StartDateTime;
			private String EndDateTime;
			private String ServerTime;
			private String RoomImage;
			private String RoomDescription;
			private String VideoStatus;
			private String Subscribers;
			/**
			 * Unlike the String counters nearby, this is an int, so it can never be null and reads
			 * 0 when the response gave no value.
			 */
			private int PraiseCnt;
			
			
			/**
			 * The stream and share addresses are stored separately; no field is derived from
			 * another, so each must be set on its own.
			 */
			private	String RtmpUrl;
			private		String 	VideoUrl;
			private		String 	ShareWXUrl;
			private		String 	SinaWBUrl;
			private		String 	ShareTitle;
			private		String 	ShareImg;
			private		String	ShareH5Desc;
			/**
			 * Viewer total is a String even though PraiseCnt is an int, so callers parse this one
			 * themselves.
			 */
			private		String 	UserTotalCnt;
			private		String 	LiveMode;

			public String getSinaWBUrl() {
				return SinaWBUrl;
			}
			public void setSinaWBUrl(String sinaWBUrl) {
				SinaWBUrl = sinaWBUrl;
			}
			public String getShareTitle() {
				return ShareTitle;
			}
			public void setShareTitle(String shareTitle) {
				ShareTitle = shareTitle;
			}
			public String getShareImg() {
				return ShareImg;
			}
			public void setShareImg(String shareImg) {
				ShareImg = shareImg;
			}
			public String getShareH5Desc() {
				return ShareH5Desc;
			}
			public void setShareH5Desc(String shareH5Desc) {
				ShareH5Desc = shareH5Desc;
			}
			public String getShareWXUrl() {
				return ShareWXUrl;
			}
			public void setShareWXUrl(String shareWXUrl) {
				ShareWXUrl = shareWXUrl;
			}
			public String getVideoUrl() {
				return VideoUrl;
			}
			public void setVideoUrl(String videoUrl) {
				VideoUrl = videoUrl;
			}
			public String getRtmpUrl() {
				return RtmpUrl;
			}
			public void setRtmpUrl(String rtmpUrl) {
				RtmpUrl = rtmpUrl;
			}
			public String getRoomId() {
				return RoomId;
			}
			public void setRoomId(String roomId) {
				RoomId = roomId;
			}
			public String getHostId() {
				return HostId;
			}
			public void setHostId(String hostId) {
				HostId = hostId;
			}
			public String getRoomTag() {
				return RoomTag;
			}
			public void setRoomTag(String roomTag) {
				RoomTag = roomTag;
			}
			public String getRoomSubject() {
				return RoomSubject;
			}
			public void setRoomSubject(String roomSubject) {
				RoomSubject = roomSubject;
			}
			public String getStartDateTime() {
				return StartDateTime;
			}
			public void setStartDateTime(String startDateTime) {
				StartDateTime = startDateTime;
			}
			public String getEndDateTime() {
				return EndDateTime;
			}
			public void setEndDateTime(String endDateTime) {
				EndDateTime = endDateTime;
			}
			public String getServerTime() {
				return ServerTime;
			}
			public void setServerTime(String serverTime) {
				ServerTime = serverTime;
			}
			public String getRoomImage() {
				return RoomImage;
			}
			public void setRoomImage(String roomImage) {
				RoomImage = roomImage;
			}
			public String getRoomDescription() {
				return RoomDescription;
			}
			public void setRoomDescription(String roomDescription) {
				RoomDescription = roomDescription;
			}
			public String getVideoStatus() {
				return VideoStatus;
			}
			public void setVideoStatus(String videoStatus) {
				VideoStatus = videoStatus;
			}
			public String getSubscribers() {
				return Subscribers;
			}
			public void setSubscribers(String subscribers) {
				Subscribers = subscribers;
			}
			public int getPraiseCnt() {
				return PraiseCnt;
			}
			/**
			 * Accepts any int, negative numbers included; there is no bound or validation.
			 */
			public void setPraiseCnt(int praiseCnt) {
				PraiseCnt = praiseCnt;
			}
			
			
			
				/**
				 * These two accessors follow the same pass-through pattern; LiveMode is held as
				 * text with no list of allowed values here.
				 */
				public String getUserTotalCnt() {
					return UserTotalCnt;
				}
				public void setUserTotalCnt(String userTotalCnt) {
					UserTotalCnt = userTotalCnt;
				}
				public String getLiveMode() {
					return LiveMode;
				}
				public void setLiveMode(String liveMode) {
					LiveMode = liveMode;
				}
				
				
				
			
}
