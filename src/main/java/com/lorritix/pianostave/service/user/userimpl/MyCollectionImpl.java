/*
 * Loads one page of the signed-in account's favorites from the remote service on a background
 * thread. The caller's page number and page size go into a form with the account id, token and
 * timestamp, postMd5 signs the form, and the reply reaches the view as myCollectionSuccess or
 * myCollectionError. init must store the view before myCollection is called; otherwise the request
 * is still sent but no result reaches any view.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IMyCollectionView;
import com.lorritix.pianostave.service.user.userservice.MyCollectionService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class MyCollectionImpl implements MyCollectionService {
    /**
     * View set by init; null means no callback is built.
     */
    IMyCollectionView iMyCollectionView;

    @Override
    public void init(IMyCollectionView iMyCollectionView) {
        this.iMyCollectionView = iMyCollectionView;
    }

    @Background
    @Override
    public void myCollection(int page, int showNumber) {

        try {
            Map<String, String> data = new HashMap<String, String>();
            Calendar t = Calendar.getInstance();
            long time = t.getTimeInMillis() / 1000;
            // The ints become strings without checks, e.g. page 3 and showNumber 10 send "3" and
            // "10"; zero or negative values go to the server unchanged.
            data.put("pageindex", page + "");//int 当前第几页
            data.put("pagesize", showNumber + "");//int 每页显示多少条记录
            data.put("fun", "FavoriteList");
            data.put("time", "" + time);
            data.put("accountid", AppSharePreference.getAccountid());
            data.put("token", AppSharePreference.getToken());
            // The signature covers the map as it stands here, so sign must be added after every
            // other field.
            String sign = EncryptionMD5.postMd5(data);
            data.put("sign", sign);
            // The anonymous UserBaseView exists only for a non-null view and relays the reply to
            // it.
            HttpUtils_2.post("http://api2.service.example/v3/Record/FavoriteList", data,
                    iMyCollectionView == null ? null : new UserBaseView(iMyCollectionView) {

                        @Override
                        public void responseSuccess(JSONObject jsonObject) {
                            iMyCollectionView.myCollectionSuccess(jsonObject);
                        }

                        @Override
                        public void responseError(String error) {
                            iMyCollectionView.myCollectionError(error);
                        }
                    });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            // Exceptions from building or posting go to the view only if it exists and asks for
            // results.
            if (iMyCollectionView != null && iMyCollectionView.isResponseResult()) {
                iMyCollectionView.myCollectionError("数据异常,请检查你的网络");
            }
        }

    }
}
