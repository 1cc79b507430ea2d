/*
 * Fetches one page of the account's recordings for a book on a background thread and passes the
 * JSON result or an error to the view set through init. The book id, page index and page size are
 * sent as text, together with the account id, token and a seconds timestamp. The whole map is
 * signed through EncryptionMD5.postMd5 before the sign entry is added. Exceptions during building
 * or sending are logged and, when the view allows it, reported as a network error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IMyRecordListView;
import com.lorritix.pianostave.service.user.userservice.MyRecordListService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

//我的录制
@EBean
public class MyRecordListImpl implements MyRecordListService{
    /**
     * The callbacks read this field when they fire, so the view set by the latest init receives
     * the result.
     */
    IMyRecordListView iMyRecordListView;
    @Override
    public void init(IMyRecordListView iMyRecordListView) {
          this.iMyRecordListView = iMyRecordListView;
    }

    @Override
    @Background
    public void myRecordList(int BookId,int pageindex,int pagesize){
        try {
            Map<String, String> params = new HashMap<String, String>();
            Calendar calendar = Calendar.getInstance();
            // Whole seconds since the epoch: 9,999 ms gives 9.
            long time = calendar.getTimeInMillis() / 1000;

            params.put("fun", "MineRecord");
            params.put("time",time + "");
            params.put("accountid", AppSharePreference.getAccountid());
            params.put("token",AppSharePreference.getToken());
            params.put("bookid", BookId+"");
            params.put("pageindex", pageindex + "");
            params.put("pagesize", pagesize + "");
            // The hash is taken after all seven fields are in the map. Any parameter added after
            // this line would be sent but left out of the signature.
            String signId = EncryptionMD5.postMd5(params);
            params.put("sign", signId);
            String url = "http://api2.service.example/v3/Record/MineRecord";
            // When no view is set, the request is still sent but has no callback.
            HttpUtils_2.post(url, params, iMyRecordListView == null ? null : new UserBaseView(iMyRecordListView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iMyRecordListView.myRecordListSuccess(jsonObject);
                }

                @Override
                public void responseError(String errorMsg) {
                    iMyRecordListView.myRecordListError(errorMsg);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // The view must exist and its isResponseResult() must return true before the error is
            // passed on.
            if (iMyRecordListView != null && iMyRecordListView.isResponseResult()) {
                iMyRecordListView.myRecordListError("数据异常,请检查你的网络");
            }
        }

    }
}
