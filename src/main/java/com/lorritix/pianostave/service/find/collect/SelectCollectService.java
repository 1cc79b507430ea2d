/*
 * Contract for asking whether a record is a favorite, reporting to a view bound through init.
 */
package com.lorritix.pianostave.service.find.collect;

import com.lorritix.pianostave.iview.find.collect.ISelectCollectView;

public interface SelectCollectService {

    void init(ISelectCollectView iSelectCollectView);

    void isCollect(String recordID);
}
