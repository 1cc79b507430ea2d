/*
 * Reports a share image upload: the raw JSONObject on success, an error message on failure.
 */
package com.lorritix.pianostave.iview.live;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

/**
 * 上传分享图片
 */

public interface IUpdateShareImageView extends IView {
    public void updateShareImageSuccess(JSONObject jsonObject);

    public void updateShareImageError(String error);
}
