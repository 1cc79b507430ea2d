/*
 * Declares init with an IUpHeadImagerView and toUpHeadImage, which takes the image as a string.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IUpHeadImagerView;

public interface UpHeadImageService {
    void init(IUpHeadImagerView iUpHeadImagerView);

    void toUpHeadImage(final String userImage);
}
