/*
 * Contract: init binds the view, then orderBookVideo takes a book id.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.IOrderBookVideoView;

public interface OrderBookVideoService {

    void init(IOrderBookVideoView iOrderBookVideoView);

    void orderBookVideo(int bookId);
}
