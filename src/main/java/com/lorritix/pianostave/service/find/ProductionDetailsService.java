/*
 * Contract for loading the details of one record by id into a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.IProductionDetailsView;

public interface ProductionDetailsService {

    void init(IProductionDetailsView iProductionDetailsView);

    void productionDetail(String recordid);
}
