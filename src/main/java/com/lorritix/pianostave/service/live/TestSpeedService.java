/*
 * Binds an ITestSpeedView through init; textSpeed takes no arguments.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ITestSpeedView;

public interface TestSpeedService {
    void init(ITestSpeedView iTestSpeedView);

    void textSpeed();
}
