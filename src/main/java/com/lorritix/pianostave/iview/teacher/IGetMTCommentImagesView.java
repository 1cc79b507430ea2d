/*
 * Callbacks delivering a list of image strings on success or an error message on failure.
 */
package com.lorritix.pianostave.iview.teacher;

import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/** 获取有人评论的图片的成功和失败接口返回
 * 
 * 
 */
public interface IGetMTCommentImagesView extends IView {
	
	void commentImagesSuccess(ArrayList<String> imgs);
	
	void commentImagesError(String msg);

}
