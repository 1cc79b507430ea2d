package com.lorritix.pianostave.iview.works;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/** 音乐作品上传接口
 * 
 * 
 */
public interface IWorksUploadView extends IView {

	/**
	 * Unlike worksUploadError, worksIsUploadError also passes a status code with its message.
	 */
	void worksUploadSuccess(JSONObject jsonObject);

	void worksUploadError(String msg);

	/**
	 * 更新状态
	 * 
	 * @param status
	 */
	void uploadStatusChange(int status);

	/** 查询作品是否已经上传接口
	 * 
	 * 
	 * @param jsonObject
	 */
	void worksIsUploadSuccess(JSONObject jsonObject);
	

	/**
	 * 
	 * @param msg
	 * @param status
	 *            状态码
	 */
	void worksIsUploadError(String msg, int status);

}
