/*
 * Delivers the pinned message already parsed into one TopMessageBean, or an error message string
 * on failure.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.bean.TopMessageBean;
import com.lorritix.pianostave.iview.IView;

/**
 * 获取置顶消息
 */

public interface IGetTopMessageView extends IView {
    public void messageSuccess(TopMessageBean topMessageBean);

    public void messageError(String error);
}
