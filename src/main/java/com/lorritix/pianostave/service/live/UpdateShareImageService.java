/*
 * Binds an IUpdateShareImageView through init; updateShareImage takes shareImageFile as a string.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.IUpdateShareImageView;

public interface UpdateShareImageService {
    void init(IUpdateShareImageView iUpdateShareImageView);
    void updateShareImage(String shareImageFile);

}
