/*
 * Contract for liking a record by id, reporting results to a view bound through init.
 */
package com.lorritix.pianostave.service.find.collect;

import com.lorritix.pianostave.iview.find.collect.IAddLikeView;

public interface AddLikeService {

    void init(IAddLikeView iAddLikeView);

    void addLike(String recordID);
}
