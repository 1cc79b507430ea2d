/*
 * Requests ads for one configured slot and ad type on a worker thread. The slot, type and optional
 * fallback service are set first, then init binds the view and advertiseList sends the query. The
 * reply is parsed by ResponseResult.responseResultAd, and when a fallback is set, a failed reply
 * is handed to it with the same view and type.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IAdvertiseView;
import com.lorritix.pianostave.service.book.AdvertiseService;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;
import com.lorritix.pianostave.utils.http.ResponseResult;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * @Function: 阿里广告位的广告列表的实现类,广告位取不到广告时改用引用的广告服务
 */
@EBean
public class ALiAdvertuseServiceImpl implements AdvertiseService {

    IAdvertiseView iAdvertiseView;
    String adSlotId;
    String adType;
    /**
     * When this is null, a failed reply goes straight to the view as an error.
     */
    AdvertiseService referencedAdvertiseService;

    public void initALiAdvertuseServiceImpl(String adSlotId, String adType) {
        initALiAdvertuseServiceImpl(adSlotId, adType, null);
    }

    /**
     * @param referencedAdvertiseService 取不到广告时改用的广告服务,可为null
     */
    public void initALiAdvertuseServiceImpl(String adSlotId, String adType, AdvertiseService referencedAdvertiseService) {
        this.adSlotId = adSlotId;
        this.adType = adType;
        this.referencedAdvertiseService = referencedAdvertiseService;
    }

    @Override
    public void init(IAdvertiseView iAdvertiseView) {
        this.iAdvertiseView = iAdvertiseView;
    }

    @Background
    @Override
    public void advertiseList(final String type) {

        try {

            Map<String, String> parames = new HashMap<String, String>();
            parames.put("pid", adSlotId);
            parames.put("adtype", adType);
            parames.put("type", type);
            parames.put("mechineid", AppSharePreference.getMachineId());

            // Parameters are URL-encoded as UTF-8 into the query string; with no view bound, no
            // callback object is passed at all.
            HttpUtils_2.getad("http://ad.service-host.example/api/ad?" + HttpUtils_2.getRequestData(parames, "UTF-8"), iAdvertiseView == null ? null : new BaseView(iAdvertiseView) {

                @Override
                public void responseResult(String responseStr) {
                    // Parsing of the raw reply is overridden so that it goes through
                    // ResponseResult.responseResultAd with this view.
                    ResponseResult.responseResultAd(responseStr, this);
                }

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    iAdvertiseView.advertiseListSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    // The fallback is re-bound to this view each time, so its results reach the
                    // same view.
                    if (referencedAdvertiseService != null) {
                        referencedAdvertiseService.init(iAdvertiseView);
                        referencedAdvertiseService.advertiseList(type);
                    } else {
                        iAdvertiseView.advertiseListError(errorMsg);
                    }
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            // An exception skips the fallback and reports a fixed message, but only if the view is
            // set and still takes results.
            if (iAdvertiseView != null && iAdvertiseView.isResponseResult()) {
                iAdvertiseView.advertiseListError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
