package com.lorritix.pianostave.iview.book;

import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.List;

/**
 * 新一轮相关接口IView
 */
public interface IMusicScoreView extends IView {

    /**
     * @param list 乐谱列表
     */
    void musicScoreSuccess(List<MusicScoreInfo> list);

    /**
     * @param message 错误原因
     */
    void musicScoreError(String message);
}
