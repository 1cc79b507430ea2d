/*
 * Generic callback receiving the item of type T when it is long-pressed.
 */
package com.lorritix.pianostave.adapter.event;

public interface ItemLongClickListener <T>{
	void	longClick(T t);		//处理其他自定义Item 内的长按事件
}
