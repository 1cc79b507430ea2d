/*
 * Delivers hot city names as plain strings on success, or an error message on failure.
 */
package com.lorritix.pianostave.iview.find.map;

import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

/**
 * 热门城市列表
 */

public interface IHotCityView extends IView {
    public void cityListSuccess(ArrayList<String> list);

    public void cityListError(String error);
}
