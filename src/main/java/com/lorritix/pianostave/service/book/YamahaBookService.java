/*
 * Contract: init binds the view before yamahaOnlineBook is called.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.IYamahaBookView;

public interface YamahaBookService {

    void init(IYamahaBookView iYamahaBookView);

    void yamahaOnlineBook();
}
