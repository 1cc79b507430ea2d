/*
 * Success passes just the boolean isFavorites, not a response body; failure passes a message.
 */
package com.lorritix.pianostave.iview.find.collect;

import com.lorritix.pianostave.iview.IView;

public interface IAddCollectView extends IView {
    public void addCollectSuccess(boolean isFavorites);

    public void addCollectError(String error);
}
