/*
 * Delivers the ranking list as parsed RankBean items on success, or an error message string.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.bean.RankBean;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

//排行榜
public interface IRankingView extends IView {
    public void rankingListSuccess(ArrayList<RankBean> beanArrayList);

    public void rankingListError(String error);
}
