/*
 * Contract for an APK downloader that attaches a result view and then downloads from a URL.
 */
package com.lorritix.pianostave.service.version;

import com.lorritix.pianostave.iview.version.IDownloadVersionView;

public interface DownloadVersionService {

    void downloadApk(String downloadUrl);

    void init(IDownloadVersionView iDownloadVersionView);

}
