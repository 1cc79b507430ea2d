/*
 * Fetches the topic tag lists from the server and hands them to the view set through init.
 * topicTagList builds a signed parameter map and posts it on a background thread. On success, it
 * converts two arrays of the response into tag bean lists and passes them together to one view
 * callback. Server errors and local exceptions both end in the view's error callback. init must
 * run first, because the callback reads the stored view field.
 */
package com.lorritix.pianostave.service.tag.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.tag.ITopicTagView;
import com.lorritix.pianostave.service.tag.TopicTagService;
import com.lorritix.pianostave.transform.find.JsonToTagBean;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * 功 能 描 述 : 获取话题标签
 */
@EBean
public class TopicTagServiceImpl implements TopicTagService {
    /**
     * View that receives both results; it is set by init and read later, when the response
     * arrives.
     */
    ITopicTagView iTopicTagView;

    @Override
    public void init(ITopicTagView iTopicTagView) {
        this.iTopicTagView = iTopicTagView;
    }

    @Override
    @Background
    public void topicTagList() {
        try {
            Map<String, String> allParams = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            // Seconds since the epoch, e.g. 1234567 ms becomes 1234 after integer division.
            long currentTime = calendar.getTimeInMillis() / 1000;
            allParams.put("time", currentTime + "");
            allParams.put("fun", "TopicTag");
            // The sign is computed last so it covers time and fun, and it is added only after
            // hashing.
            allParams.put("sign", EncryptionMD5.postMd5(allParams));
            HttpUtils_2.post("http://api.service.example/v4/Record/TopicTag", allParams, new BaseView(iTopicTagView) {
                @Override
                public void responseSuccess(JSONObject resultJsonObject) {
                    iTopicTagView.topicTagListSuccess(JsonToTagBean.toTopicsTagBans(TypeUtils
                            .getJsonArray(resultJsonObject, "conventionalTopics")), JsonToTagBean.toTopicsTagBans(TypeUtils
                            .getJsonArray(resultJsonObject, "activityTopic")));
                }

                @Override
                public void responseError(String errorMessage) {
                    iTopicTagView.topicTagListError(errorMessage);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iTopicTagView != null && iTopicTagView.isResponseResult()) {
                iTopicTagView.topicTagListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
