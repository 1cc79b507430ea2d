/*
 * Contract: init binds the view, then unlockYamahaBook takes a book id and scanned text.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.IUnlockYamahaBookView;

public interface UnlockYamahaBookService {

    void init(IUnlockYamahaBookView iUnlockYamahaBookView);

    void unlockYamahaBook(int bookId, String scanTxt);
}
