/*
 * Answers whether an item is collected through the boolean isFavorites, or with an error message.
 */
package com.lorritix.pianostave.iview.find.collect;

import com.lorritix.pianostave.iview.IView;

public interface ISelectCollectView extends IView {
    public void isCollectSuccess(boolean isFavorites);

    public void isCollectError(String error);
}
