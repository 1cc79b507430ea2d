/*
 * Uploads a locally stored image as a PNG to the account avatar-change endpoint on a background
 * thread and reports the result to the view set by init. The bitmap is loaded first, and a failed
 * load ends the call with an error before any request is built. The request carries the stored
 * account id and token, plus a sign over all the other parameters.
 */
package com.lorritix.pianostave.service.live.impl;

import android.graphics.Bitmap;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.live.IUpdateShareImageView;
import com.lorritix.pianostave.service.live.UpdateShareImageService;
import com.lorritix.pianostave.utils.BitMapUtils;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpContentType;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class UpdateShareImageServiceImpl implements UpdateShareImageService {
    IUpdateShareImageView iUpdateShareImageView;
    
    @Override
    public void init(IUpdateShareImageView iUpdateShareImageView) {
        this.iUpdateShareImageView = iUpdateShareImageView;
    }
    @Background
    @Override
    public void updateShareImage(String path) {
        try {
            Bitmap currBitMap = BitMapUtils.loadLocalBitMap(path);
            // Null means the image at path could not be loaded; the view gets a fixed message only
            // if it still accepts results, and no upload is made.
            if (currBitMap==null) {
                if (iUpdateShareImageView.isResponseResult()) {
                    iUpdateShareImageView.updateShareImageError("\u56fe\u7247\u52a0\u8f7d\u9519\u8bef");
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("token", AppSharePreference.getToken());
            params.put("fun", "UserChangeUserAvatar");
            params.put("time", time + "");
            params.put("platform", 3 + "");
            // Added last because the sign covers the account id, token, fun, time and platform
            // entries already in the map.
            params.put("sign", EncryptionMD5.postMd5(params));
            HttpUtils_2.uploadFiles("http://api.pianoservice.example//hosttool/Account/UserChangeUserAvatar", params, HttpContentType.PNG, new BaseView(iUpdateShareImageView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iUpdateShareImageView.updateShareImageSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    iUpdateShareImageView.updateShareImageError(error);
                }
            },BitMapUtils.bitMapCompressionSize(currBitMap, 30,true));
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iUpdateShareImageView.isResponseResult()) {
                iUpdateShareImageView.updateShareImageError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
