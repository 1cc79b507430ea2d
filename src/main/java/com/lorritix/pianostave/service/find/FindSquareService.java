/*
 * Contract for loading the find square list into a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.IFindSquareView;

public interface FindSquareService {

    void init(IFindSquareView iFindSquareView);

    void findSquareList();

}
