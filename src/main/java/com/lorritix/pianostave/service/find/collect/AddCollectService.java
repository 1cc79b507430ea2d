/*
 * Contract for marking a record as a favorite, reporting to a view bound through init.
 */
package com.lorritix.pianostave.service.find.collect;

import com.lorritix.pianostave.iview.find.collect.IAddCollectView;

public interface AddCollectService {

    void init(IAddCollectView iAddCollectView);

    void addCollect(String recordID);
}
