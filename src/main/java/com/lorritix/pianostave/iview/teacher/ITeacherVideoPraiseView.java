package com.lorritix.pianostave.iview.teacher;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/** 老师发表视频的赞
 *
 * 
 */
public interface ITeacherVideoPraiseView extends IView {
    /**
     * 赞 成功后回调
     *
     * @param jsonObject
     */
    void videoPraiseSuccess(JSONObject jsonObject,int headerPosition);

    /**
     * 赞 失败后回调
     * @param msg
     */
    void videoPraiseError(String msg);
}
