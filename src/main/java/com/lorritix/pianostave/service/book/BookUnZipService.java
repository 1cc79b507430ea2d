/*
 * Unzip contract: init binds the view that receives results, then bookUnZip extracts one book.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.iview.book.IBookUnZipView;

public interface BookUnZipService {

    void init(IBookUnZipView iBookUnZipView);

    void bookUnZip(BookInfo bookInfo);
}
