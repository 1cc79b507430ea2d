/*
 * Like BaseView, but holds an OperatingIView through a weak reference and adds
 * isResponseResult(int), so a response can be checked against an operation count the view handed
 * out. Every check returns false, and tokenFail does nothing, once the view is gone or the
 * reference is null.
 */
package com.lorritix.pianostave.iview;

import com.lorritix.pianostave.utils.http.ResponseResult;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 基础View层接口类
 */
public abstract class OperatingBaseView implements IBaseView{
	
	private WeakReference<OperatingIView> iView;
	
	public OperatingBaseView(OperatingIView iView) {
		this.iView = new WeakReference<OperatingIView>(iView);
	}
	
	public OperatingBaseView(WeakReference iView) {
		this.iView = iView;
	}

	/**
	 * IBaseView does not declare this overload, so callers need an OperatingBaseView reference to
	 * use it. It returns false when the view has been collected.
	 */
	public boolean isResponseResult(int operatingCount) {
		if(iView != null){
			OperatingIView view = iView.get();
			if(view != null){
				return view.isResponseResult(operatingCount);
			}
		}
		return false;
	}
	
	@Override
	public boolean isResponseResult() {
		if(iView != null){
			OperatingIView view = iView.get();
			if(view != null){
				return view.isResponseResult();
			}
		}
		return false;
	}

	@Override
	public void tokenFail() {
		if(iView != null){
			OperatingIView view = iView.get();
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
