/*
 * Declares init with an IMyCollectionView and myCollection, paged by a page number and length.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IMyCollectionView;

public interface MyCollectionService {
    void init(IMyCollectionView iMyCollectionView);

    void myCollection(int page,int len);
}
