/*
 * Fetches one record's details and assembles them into a single bean for the view.
 * productionDetail signs a short map (record id, account id, token, timestamp, function name) and
 * posts it. The success callback reads the record under "data", comments under "reviews", tags
 * under "tag" and the isPraise flag. It builds the FindSelectBean from the record, then attaches
 * the comments and tags before delivering it. Failures are passed to productionDetailError.
 */
package com.lorritix.pianostave.service.find.impl;

import com.lorritix.pianostave.bean.AdoptCommentBean;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.find.IProductionDetailsView;
import com.lorritix.pianostave.service.find.ProductionDetailsService;
import com.lorritix.pianostave.transform.find.JsonToAdoptCommentBean;
import com.lorritix.pianostave.transform.find.JsonToFindSelectBean;
import com.lorritix.pianostave.transform.find.JsonToTagBean;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class ProductionDetailsServiceImpl implements ProductionDetailsService {
    IProductionDetailsView iProductionDetailsView;

    @Override
    public void init(IProductionDetailsView iProductionDetailsView) {
        this.iProductionDetailsView = iProductionDetailsView;
    }

    @Override
    @Background
    public void productionDetail(final String recordid) {
        try {
            final Map<String, String> maps = new HashMap();
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis() / 1000;

            // This request has no marketid, appvers, mechineid or platform entries, so the
            // signature covers only the five fields put before it.
            maps.put("recordid", recordid);
            maps.put("accountid", AppSharePreference.getAccountid());
            maps.put("token", AppSharePreference.getToken());

            maps.put("time", time + "");

            maps.put("fun", "Detail");
            final String sign = EncryptionMD5.postMd5(maps);
            maps.put("sign", sign);

            HttpUtils_2.post("http://api2.pianoservice.example/v3/Record/Detail", maps, iProductionDetailsView == null ? null : new BaseView(iProductionDetailsView) {
                @Override
                public void responseSuccess(JSONObject response) {
                    JSONArray jsonArrayComment = TypeUtils.getJsonArray(response, "reviews");
                    JSONObject jsonObjectRecord = TypeUtils.getJsonObject(response, "data");
                    JSONArray jsonArrayTag = TypeUtils.getJsonArray(response, "tag");
                    // isPraise is read from the top level of the response, not from inside "data",
                    // and is passed to the bean builder.
                    boolean isPraise = TypeUtils.getJsonBoolean(response, "isPraise");
                    ArrayList<AdoptCommentBean> mAdoptCommentBeans = JsonToAdoptCommentBean.
                            toAdoptCommentBean(jsonArrayComment);
                    FindSelectBean mFindSelectBean = JsonToFindSelectBean.
                            toFindSelectBeanDetail(jsonObjectRecord, recordid, isPraise);
                    mFindSelectBean.setAdoptComment(mAdoptCommentBeans);
                    ArrayList<TagBean> tagBeans = JsonToTagBean.toTagBans(jsonArrayTag);
                    mFindSelectBean.setTag(tagBeans);
                    // The view receives the bean only after both lists have been attached.
                    iProductionDetailsView.productionDetailSuccess(mFindSelectBean);
                }

                @Override
                public void responseError(String msg) {
                    iProductionDetailsView.productionDetailError(msg);
                }
            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            if (iProductionDetailsView != null && iProductionDetailsView.isResponseResult()) {
                iProductionDetailsView.productionDetailError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
