package com.lorritix.pianostave.iview;

import net.sf.json.JSONObject;

/**
 * <p>
 * 基础View层接口类
 */
public interface IBaseView extends IView{
	
	/**
	 * 重量接口回调-失败
	 * @param message 
	 */
	public void responseError(String message);
	
	/**
	 * 重量接口回调-成功
	 * @param result 
	 */
	public void responseSuccess(JSONObject result);
	
	/**
	 * 重量接口调用回调网络返回数据
	 * @param result 
	 */
	public void responseResult(String result);	
}
