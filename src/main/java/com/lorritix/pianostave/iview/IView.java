package com.lorritix.pianostave.iview;

/**
 * <p>
 * View层接口类
 */
public interface IView {
	/**
	 * 是否可以处理数据
	 * @return 
	 */
	public boolean isResponseResult();
	
	/**
	 * Token过期刷新处理
	 */
	public void tokenFail();
}
