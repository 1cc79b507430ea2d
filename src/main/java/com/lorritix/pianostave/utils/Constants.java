/*
 * Holds shared broadcast action strings and activity request codes. The request codes are distinct
 * integers (24 and 27 to 30), so a result handler can tell which launch returned.
 */
package com.lorritix.pianostave.utils;

public class Constants {

	/** 所有界面的Activity退出后发送的广播标记 */
	public static final String EXIT_ACTIVITYS_ACTION = "exit_activity_action";
	/** 所有界面的WXEntryActiviy退出后发送的广播标记 */
	public static final String EXIT_WXENTRY_ACTIVITYS_ACTION = "exit_wxentry_activity_action";
	/** 系统外部相册选择请求常量 */
	public static final int SELECT_IMAGE_REQUEST_CODE = 24;
	/** 提交作业系统外部相册选择请求常量 */
	public static final int STYEM_SUBMIT_PHOTO_GALLERY_REQUEST_CODE = 27;
	/** 系统外部相册选择请求截图常量 */
	public static final int STYEM_SHEAR_PHOTO_GALLERY_REQUEST_CODE = 28;
	/** 创建直播的相机响应常量 */
	public static final int LIVE_ACTIVITY_REQUEST_CODE = 29;
	/** 微信分享常量and本地相册请求码 */
	public static final int WECHAT_SHARE_REQUEST_CODE = 30;

}
