/*
 * Declares init with an IRecommendAppView and recommendApp, paged by a page number and a length.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IRecommendAppView;

public interface RecommendAppService {
    void init(IRecommendAppView iRecommendAppView);

    void recommendApp(int page,int len);
}
