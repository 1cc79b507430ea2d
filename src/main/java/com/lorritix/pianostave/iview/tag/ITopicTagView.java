package com.lorritix.pianostave.iview.tag;

import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/** 话题标签
 * 
 * 
 */
public interface ITopicTagView extends IView {

	/**
	 * 标签请求成功后回调
	 * 
	 * @param tags
	 * @param someTags
	 */
	void topicTagListSuccess(ArrayList<TagBean> tags,
			ArrayList<TagBean> someTags);

	/**
	 * 标签请求失败后回调
	 * 
	 * @param msg
	 */
	void topicTagListError(String msg);

}
