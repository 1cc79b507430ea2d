/*
 * Contract for loading a page of featured items of a given type into a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.IFeaturedView;

public interface FeaturedService {

    void init(IFeaturedView iFeaturedView);

    void featuredList(int type,int page,int pagesize);

}
