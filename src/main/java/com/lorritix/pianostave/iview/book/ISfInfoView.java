package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.bean.SfInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.List;

/**
 * 新一轮相关接口IView
 */
public interface ISfInfoView extends IView {

    /**
     * @param list 乐谱列表
     */
    void sfInfoSuccess(List<SfInfo> list);

    /**
     * @param message 错误原因
     */
    void sfInfoError(String message);
}
