/*
 * Local book contract: init binds the view, then deleteLocalBook is called with a BookInfo.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.iview.book.ILocalBookOperatingView;

public interface LocalBookOperatingService {

    void init(ILocalBookOperatingView iLocalBookOperatingView);

    void deleteLocalBook(BookInfo bookInfo);
}
