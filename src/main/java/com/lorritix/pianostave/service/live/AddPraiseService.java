/*
 * Binds an ILivePraiseView through init; addPraise takes an appointment id string.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILivePraiseView;

public interface AddPraiseService {
    void init(ILivePraiseView iLivePraiseView);

    void addPraise(String appointmentId);
}
