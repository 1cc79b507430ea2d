/*
 * Unlocks a score book bought by scanning a code, on a background thread, using the stored
 * account, token and machine id. init stores the view. unlockYamahaBook then puts the scanned
 * text, book id and stored identity fields into a map with the time in seconds, signs it and posts
 * it. The raw JSON result or the error text goes to the view. Exceptions are logged, and a fixed
 * error message is sent only when the view is attached and isResponseResult is true.
 */
package com.lorritix.pianostave.service.book.impl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.book.IUnlockYamahaBookView;
import com.lorritix.pianostave.service.book.UnlockYamahaBookService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * @Function: 电子乐谱--解锁雅马哈扫码购买的乐谱的实现类
 */
@EBean
public class UnlockYamahaBookServiceImpl implements UnlockYamahaBookService {

    /**
     * Null until init runs; the callbacks read it when the response arrives.
     */
    IUnlockYamahaBookView iUnlockYamahaBookView;

    /**
     * 连接界面
     * @param iUnlockYamahaBookView
     */
    @Override
    public void init(IUnlockYamahaBookView iUnlockYamahaBookView) {
        this.iUnlockYamahaBookView = iUnlockYamahaBookView;
    }

    /**
     * scanTxt is sent exactly as given; it is put in the map and covered by the signature together
     * with the other fields.
     */
    @Background
    @Override
    public void unlockYamahaBook(int bookId,String scanTxt) {

        try {

            Map<String, String> parames = new HashMap<String, String>();

            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis() / 1000;

            // Token and account id are read from AppSharePreference at request time, so the
            // request goes out for whichever account is stored then.
            String token = AppSharePreference.getToken();
            String accountid = AppSharePreference.getAccountid();

            parames.put("scantxt",scanTxt);
            parames.put("bookid", String.valueOf(bookId));
            parames.put("fun", "UnlockYamahaBook");
            parames.put("token", token);
            parames.put("accountid", accountid);
            parames.put("mechineid", AppSharePreference.getMachineId());
            parames.put("time", time + "");

            // The signature covers all seven fields put above and is computed before "sign" is
            // added.
            String sign = EncryptionMD5.postMd5(parames);
            parames.put("sign", sign);

            // Null is passed as the callback when no view is attached.
            HttpUtils_2.post("http://api2.service-host.example/v2/Book/UnlockYamahaBook", parames, iUnlockYamahaBookView == null ? null : new BaseView(iUnlockYamahaBookView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {//请求成功

                    // The JSON object is passed through unconverted; the view reads the unlock
                    // result from it.
                    iUnlockYamahaBookView.unlockYamahaBookSuccess(jsonObject);

                }

                @Override
                public void responseError(String errorMsg) {//请求失败

                    iUnlockYamahaBookView.unlockYamahaBookError(errorMsg);
                }
            });
        }catch (Exception e) {
            ErrorUtils.outErrorLog(e);

            if (iUnlockYamahaBookView != null && iUnlockYamahaBookView.isResponseResult()) {
                // Reached only for exceptions thrown inside the try, and only when an attached
                // view still accepts results.
                iUnlockYamahaBookView.unlockYamahaBookError("\u6570\u636e\u5f02\u5e38,\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
            }
        }
    }
}
