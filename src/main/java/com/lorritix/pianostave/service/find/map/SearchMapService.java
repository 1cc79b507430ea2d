/*
 * Binds an ISearchMapView through init; searchList takes search text, a page index and a page
 * size.
 */
package com.lorritix.pianostave.service.find.map;

import com.lorritix.pianostave.iview.find.map.ISearchMapView;

public interface SearchMapService {
    void init(ISearchMapView iSearchMapView);

    void searchList(String text, int pageIndex, int pageSize);
}
