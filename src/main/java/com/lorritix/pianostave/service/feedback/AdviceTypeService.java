/*
 * Contract for fetching the list of feedback categories once a view has been bound with init.
 */
package com.lorritix.pianostave.service.feedback;

import com.lorritix.pianostave.iview.feedback.IAdviceTypeView;

public interface AdviceTypeService {

    void init(IAdviceTypeView iAdviceTypeView);

    void adviceTypeList();

}
