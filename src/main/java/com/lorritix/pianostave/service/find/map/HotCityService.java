/*
 * Bound to an IHotCityView by init; HotCityServiceImpl implements cityList against that view.
 */
package com.lorritix.pianostave.service.find.map;

import com.lorritix.pianostave.iview.find.map.IHotCityView;

public interface HotCityService {
    void init(IHotCityView iHotCityView);

    void cityList();
}
