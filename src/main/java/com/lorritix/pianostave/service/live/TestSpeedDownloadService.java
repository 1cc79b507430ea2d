/*
 * Binds an ITestSpeedDownloadView through init; testSpeedDownload takes a source URL and a save
 * path.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ITestSpeedDownloadView;

public interface TestSpeedDownloadService {
    void init(ITestSpeedDownloadView iTestSpeedDownloadView);

    void testSpeedDownload(String pathUrl, String savePath);
}
