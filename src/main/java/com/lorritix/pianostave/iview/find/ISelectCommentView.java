/*
 * Delivers the selected comments as parsed CommentInfo items on success, or an error message
 * string.
 */
package com.lorritix.pianostave.iview.find;

import com.lorritix.pianostave.bean.CommentInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

public interface ISelectCommentView extends IView {
    public void selectCommentSuccess(ArrayList<CommentInfo> list);

    public void selectCommentError(String error);
}
