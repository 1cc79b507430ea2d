/*
 * Abstract IBaseView that forwards isResponseResult and tokenFail to an IView it holds only
 * through a weak reference. It hands raw response strings to ResponseResult.responseResult. Once
 * the view has been collected, or the reference is null, isResponseResult returns false and
 * tokenFail does nothing.
 */
package com.lorritix.pianostave.iview;

import com.lorritix.pianostave.utils.http.ResponseResult;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 基础View层接口类
 */
public abstract class BaseView implements IBaseView{
	
	private WeakReference<IView> iView;
	
	public BaseView(IView iView) {
		this.iView = new WeakReference<IView>(iView);
	}
	
	public BaseView(WeakReference iView) {
		this.iView = iView;
	}

	@Override
	public boolean isResponseResult() {
		if(iView != null){
			IView view = iView.get();
			if(view != null){
				return view.isResponseResult();
			}
		}
		return false;
	}

	@Override
	public void tokenFail() {
		if(iView != null){
			IView view = iView.get();
			if(view != null){
				view.tokenFail();
			}
		}		
	}

	@Override
	public void responseResult(String responseStr) {
		ResponseResult.responseResult(responseStr, this);
	}

}
