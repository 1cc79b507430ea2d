/*
 * Delivers the featured list as FindSelectBean items on success, or an error message string on
 * failure.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.iview.IView;

import java.util.List;

/**
 * 精选列表
 */
public interface IFeaturedView extends IView {
    public void featuredListSuccess(List<FindSelectBean> list);

    public void featuredListError(String error);
}
