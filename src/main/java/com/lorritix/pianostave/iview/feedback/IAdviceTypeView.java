/*
 * Delivers the feedback type list as parsed AdviceTypeBean items on success, or an error message
 * string on failure.
 */
package com.lorritix.pianostave.iview.feedback;

import com.lorritix.pianostave.bean.AdviceTypeBean;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/**
 * 反馈类型列表
 */

public interface IAdviceTypeView extends IView {
    public void adviceTypeListSuccess(ArrayList<AdviceTypeBean> list);
    public void adviceTypeListError(String error);
}
