/*
 * IBaseView with no view to watch. isResponseResult always returns true, tokenFail does nothing,
 * and raw responses go to ResponseResult.responseResult.
 */
package com.lorritix.pianostave.iview;

import com.lorritix.pianostave.utils.http.ResponseResult;

/**
 * <p>
 * 基础View层接口类
 */
public abstract class NotRespondingBaseView implements IBaseView{

	/**
	 * 重量接口调用回调网络返回数据
	 */
	@Override
	public void responseResult(String responseStr) {
		ResponseResult.responseResult(responseStr, this);
	}

	@Override
	public boolean isResponseResult() {
		return true;
	}

	@Override
	public void tokenFail() {
	}

}
