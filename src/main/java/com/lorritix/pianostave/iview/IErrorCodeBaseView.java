package com.lorritix.pianostave.iview;

/**
 * Adds a coded failure callback alongside the inherited message-only one.
 */
public interface IErrorCodeBaseView extends IBaseView{
	
	/**
	 * 重量接口回调-失败
	 * @param message 
	 * @param code 错误码
	 */
	public void responseError(String message,int code);

}
