/*
 * Declares init with an IMyHistoryView and myHistory, which takes an isFinish int.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IMyHistoryView;

public interface MyHistoryService {
    void init(IMyHistoryView iMyHistoryView);

    void myHistory(int isFinish);
}
