/*
 * Contract for loading the live square list into a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.ILiveSquareView;

public interface LiveSquareService {

    void init(ILiveSquareView iLiveSquareView);

    void liveSquareList();
}
