/*
 * Generic callback receiving the item of type T when it is clicked.
 */
package com.lorritix.pianostave.adapter.event;

public interface ItemClickListener<T> {
	void	click(T t);		//处理其他自定义Item 内的点击事件
}
