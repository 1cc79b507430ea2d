/*
 * Fetches the measure list of one score book for a given account on a background thread and
 * delivers it to the attached view as MusicScoreInfo objects. init stores the view. musicScore
 * then posts the book id, the passed account id, the stored token and machine id, and the time in
 * seconds, all signed together. On success the "data" array is converted with the same account id
 * and book id that were sent, which the anonymous callback captures from the parameters.
 * Exceptions are logged and reported only when the view is attached and isResponseResult is true.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IMusicScoreView;
import com.lorritix.pianostave.service.book.MusicScoreService;
import com.lorritix.pianostave.transform.book.JsonToMusicScoreInfo;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * @Function: 电子乐谱--雅马哈乐谱界面的小节信息的实现类
 */
@EBean
public class YamahaMusicScoreServiceImpl implements MusicScoreService {

    /**
     * Null until init runs; the callbacks read this field at response time, while bookId and
     * accountid come from the call itself.
     */
    IMusicScoreView iMusicScoreView;

    /**
     * 连接
     * @param iMusicScoreView 雅马哈乐谱小节View
     */
    @Override
    public void init(IMusicScoreView iMusicScoreView) {
        this.iMusicScoreView = iMusicScoreView;
    }

    /**
     * accountid is taken from the caller rather than from AppSharePreference, but the token is
     * still read from stored preferences.
     */
    @Background
    @Override
    public void musicScore(int bookId, String accountid) {

        try {

            Map<String, String> parames = new HashMap<String, String>();

            Calendar cal = Calendar.getInstance();
            // Whole seconds: 12,345 ms gives 12.
            long time = cal.getTimeInMillis() / 1000;

            parames.put("bookid", String.valueOf(bookId));
            parames.put("accountid", accountid);
            parames.put("token", AppSharePreference.getToken());
            parames.put("fun", "GetYmhStaffList");
            parames.put("mechineid", AppSharePreference.getMachineId());
            parames.put("time", time + "");

            // The signature covers the six fields above and is computed before "sign" is added.
            String sign = EncryptionMD5.postMd5(parames);
            parames.put("sign", sign);

            // With no view attached, null replaces the callback.
            HttpUtils_2.post("http://api2.service-host.example/v2/Book/GetYmhStaffList", parames, iMusicScoreView == null ? null : new BaseView(iMusicScoreView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    JSONArray musicScore = TypeUtils.getJsonArray(jsonObject, "data");

                    // The converter receives the accountid and bookId of this call, so each result
                    // is tied to the request that produced it even if musicScore is called again
                    // meanwhile.
                    List<MusicScoreInfo> musicScoreInfos = JsonToMusicScoreInfo.toMusicScoreInfo(musicScore, accountid, bookId);
                    iMusicScoreView.musicScoreSuccess(musicScoreInfos);
                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    iMusicScoreView.musicScoreError(errorMsg);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            if (iMusicScoreView != null && iMusicScoreView.isResponseResult()) {
                // A fixed message is sent only if a view is attached and still accepts results.
                iMusicScoreView.musicScoreError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
