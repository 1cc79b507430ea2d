/*
 * Fetches the feedback category list from the server and hands it to a view as beans. init stores
 * the view. adviceTypeList runs off the calling thread: it signs a two-entry map of time and
 * function name, posts it, and on success converts the response's data array through
 * JsonToAdviceTypeBean before passing the list on.
 */
package com.lorritix.pianostave.service.feedback.impl;

import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.feedback.IAdviceTypeView;
import com.lorritix.pianostave.service.feedback.AdviceTypeService;
import com.lorritix.pianostave.transform.feedback.JsonToAdviceTypeBean;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class AdviceTypeServiceImpl implements AdviceTypeService {

    IAdviceTypeView iAdviceTypeView;

    @Override
    public void init(IAdviceTypeView iAdviceTypeView) {
        this.iAdviceTypeView=iAdviceTypeView;
    }

    @Override
    @Background
    public void adviceTypeList() {
        try {
            Map<String, String> params = new HashMap<>();
            Calendar calendar= Calendar.getInstance();
            // Unix time in seconds, truncated by integer division.
            long time = calendar.getTimeInMillis()/1000;
            params.put("time", String.valueOf(time));
            params.put("fun","FeedBackCategory");
            // Signed over time and fun only; sign itself is added afterwards, so it does not feed
            // into its own value.
            String sign = EncryptionMD5.postMd5(params);
            params.put("sign", sign);
            HttpUtils_2.post("http://api2.musicapp.example/v4/sysHelp/FeedBackCategory", params,iAdviceTypeView==null?null:new BaseView(iAdviceTypeView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    // The list is built from the data array of the response; the conversion is
                    // done by TypeUtils and JsonToAdviceTypeBean.
                    iAdviceTypeView.adviceTypeListSuccess(JsonToAdviceTypeBean.toAdviceTypeBeanList(TypeUtils.getJsonArray(jsonObject, "data")));
                }

                @Override
                public void responseError(String msg) {
                    iAdviceTypeView.adviceTypeListError(msg);
                }

            });
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            // The error is reported only when a view is bound and its isResponseResult returns
            // true.
            if(iAdviceTypeView!=null&&iAdviceTypeView.isResponseResult()) {
                iAdviceTypeView.adviceTypeListError("数据异常,请检查你的网络");
            }
        }
    }
}
