/*
 * Contract for searching by keyword with paging, reporting results to a view bound through init.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.ISearchCommentView;

public interface SearchCommentService {

    void init(ISearchCommentView iSearchCommentView);

    void search(String keyword,int page,int pagesize);
}
