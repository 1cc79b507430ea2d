/*
 * Contract: init binds the view before sfInfo is called.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.ISfInfoView;

public interface SfInfoService {

    void init(ISfInfoView iSfInfoView);

    void sfInfo();
}
