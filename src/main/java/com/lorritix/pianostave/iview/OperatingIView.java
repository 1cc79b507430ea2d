package com.lorritix.pianostave.iview;

/**
 * <p>
 * View层接口类
 * (操作接口过多的View模块的View)
 */
public interface OperatingIView extends IView{
	
	/**
	 * 生成操作项–回调时判断
	 * @return 
	 */
	public int generateOperating();
	
	/**
	 * 是否可以处理数据
	 * @return 
	 */
	public boolean isResponseResult(int count);
}
