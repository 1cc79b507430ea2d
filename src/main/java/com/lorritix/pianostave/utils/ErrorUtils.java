/*
 * Turns exceptions and video player error codes into user messages in Chinese. unBookError tests
 * FileNotFoundException and ZipException before IOException because both are subclasses of
 * IOException and would otherwise get the read/write message.
 */
package com.lorritix.pianostave.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipException;

public class ErrorUtils {
	//服务端自定义错误
	public static final int SERVER_ERROR_CODE=500;
	//---网络连接异常---
	public static final String SERVER_CONNECTION_ERROR="数据异常,请检查你的网络";
	public static final String FILE_NOT_FOUND_ERROR="文件不存在,请重新下载";
	/**
	 * 异常输出
	 * @param e
	 */
	public static void outErrorLog(Exception e) {
		if (e!=null) {
			e.printStackTrace();
		}
	}
	public static String unBookError(Exception e){
		if (e instanceof FileNotFoundException) {
			return "文件不存在,请重新下载（"+e.getMessage()+"）";
		}else if (e instanceof ZipException) {
			return "压缩文件可能被损坏,请重新下载（"+e.getMessage()+"）";
		}else if (e instanceof IOException) {
			return "读写异常,请检查sd卡是否正常（"+e.getMessage()+"）";
		}else {
			return "程序异常（"+e.getMessage()+"）";
		}
	}
	/**
	 * A what of 302 gets a fixed message, and any other pair shows both numbers, e.g. what=1,
	 * extra=5 ends in (1,5).
	 */
	public static String bVideoError(int what,int extra){
		String error="";
		if (what==302) {
			error="视频文件无效";
		}else {
			error="视频加载错误,请重启应用！（"+what+","+extra+"）";
		}
		return error;
	}
}
