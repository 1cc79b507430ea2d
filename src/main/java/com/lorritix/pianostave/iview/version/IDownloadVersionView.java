package com.lorritix.pianostave.iview.version;

import com.lorritix.pianostave.iview.IView;

import java.io.File;

/** 下载新版本相关
 * 
 * 
 */
public interface IDownloadVersionView extends IView {

	/**
	 * 文件下载成功后回调
	 * 
	 * @param file
	 */
	void downloadApkSuccess(File file);

	/**
	 * 下载文件失败后回调
	 * 
	 * @param msg
	 */
	void downloadApkError(String msg);

	/**
	 * 下载进度更新
	 */
	void downloadApkProgress(int progress);

}
