/*
 * Video download contract: bind the view with init, then call downloadBookVideo for one book.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.iview.book.IDownloadBookVideoView;

public interface DownloadBookVideoService {

    void init(IDownloadBookVideoView iDownloadBookVideoView);

    void downloadBookVideo(BookInfo bookInfo);
}
