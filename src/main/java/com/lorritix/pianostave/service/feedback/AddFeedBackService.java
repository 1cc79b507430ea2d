/*
 * Contract for submitting feedback: bind a view with init, then send content, email and category.
 */
package com.lorritix.pianostave.service.feedback;

import com.lorritix.pianostave.iview.feedback.IAddFeedBackView;

public interface AddFeedBackService {

    void init(IAddFeedBackView iAddFeedBackView);

    void addFeedBack(String content,String email,String category);
}
