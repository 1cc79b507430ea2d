/*
 * Contract: init binds the view, then musicScore takes a book id and an account id.
 */
package com.lorritix.pianostave.service.book;

import com.lorritix.pianostave.iview.book.IMusicScoreView;

public interface MusicScoreService {

    void init(IMusicScoreView iMusicScoreView);

    void musicScore(int bookId, String accountid);
}
