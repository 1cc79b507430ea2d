/*
 * Binds an ILivePubilUrlView through init; livePubilUrl takes no arguments.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.ILivePubilUrlView;

public interface LivePublishUrlService {
    void init(ILivePubilUrlView iLivePubilUrlView);

    void livePubilUrl();
}
