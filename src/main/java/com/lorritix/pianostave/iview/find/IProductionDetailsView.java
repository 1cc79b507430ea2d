/*
 * Delivers one work's details as a single FindSelectBean on success, or an error message string.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.iview.IView;

//作品详情
public interface IProductionDetailsView extends IView {
    public void productionDetailSuccess(FindSelectBean bean);

    public void productionDetailError(String error);
}
