package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.iview.IView;

import java.util.List;

/**
 * 演奏广场~搜索列表
 */

public interface ISearchCommentView extends IView {
    public void searchSuccess(List<FindSelectBean> newData);

    /**
     * Unlike most error callbacks here, this one carries an int error code, state, along with the
     * message.
     */
    public void searchError(String error, int state);
}
