package com.lorritix.pianostave.service.tag;

import com.lorritix.pianostave.iview.tag.ITopicTagView;

/**
 * 功 能 描 述 : 获取话题标签
 */
public interface TopicTagService {
    void init(ITopicTagView iTopicTagView);

    void topicTagList();
}
