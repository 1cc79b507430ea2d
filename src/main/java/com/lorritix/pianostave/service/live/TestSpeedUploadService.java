/*
 * Binds an ITestSpeedUploadView through init; testSpeedUpload takes an upload URL string.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ITestSpeedUploadView;

public interface TestSpeedUploadService {
    void init(ITestSpeedUploadView iTestSpeedUploadView);

    void testSpeedUpload(String uploadUrl);
}
