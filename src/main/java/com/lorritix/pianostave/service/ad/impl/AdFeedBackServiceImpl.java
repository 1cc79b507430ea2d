/*
 * The @Background annotation makes the generated bean run adfeedBack on a worker thread, and the
 * request goes through HttpUtils_2.getad with no view attached.
 */
package com.lorritix.pianostave.service.ad.impl;

import com.lorritix.pianostave.service.ad.AdFeedBackService;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * 广告展示、点击上报:请求广告给出的上报链接,不处理返回
 */
@EBean
public class AdFeedBackServiceImpl implements AdFeedBackService {

    @Background
    @Override
    public void adfeedBack(String url) {
        HttpUtils_2.getad(url, null);
    }
}
