/*
 * Asks the BeCallerAccount endpoint for the account of another user to call, stores that user
 * locally as a chat contact, and then notifies an ICallOtherView. init stores the view. callOther
 * builds a signed map in the background and posts it with a BaseView wrapper. On success the
 * wrapper reads Account, NickName and Avatar from the data object, saves them through
 * Login.saveFriend and adds the account as an EaseMob contact. Only after that does it call
 * callOtherSuccess with the whole response.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.service.user.iview.ICallOtherView;
import com.lorritix.pianostave.service.user.userservice.CallOtherService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class CallOtherImpl implements CallOtherService {
    ICallOtherView iCallOtherView;
    @Override
    public void init(ICallOtherView iCallOtherView) {
        this.iCallOtherView = iCallOtherView;
    }

    @Background
    @Override
    public void callOther(String oneaccountid) {
        try {
            Map<String , String> map = new HashMap<String, String>();
            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis() / 1000;
            map.put("fun", "BeCallerAccount");
            map.put("token", AppSharePreference.getToken());
            map.put("accountid", AppSharePreference.getAccountid());
            map.put("mechineid", AppSharePreference.getDeviceId());
            // Joining with an empty string turns a null oneaccountid into the text "null" instead
            // of throwing.
            map.put("oneaccountid",""+oneaccountid);
            map.put("hxappname", "tanba");
            map.put("time", ""+time);
            String sign = EncryptionMD5.postMd5(map);
            map.put("sign", sign);

            HttpUtils_2.post("http://api2.pianoservice.example/v2/HX/BeCallerAccount?",map,iCallOtherView == null?null:new BaseView(iCallOtherView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    // The three fields are read from the data object through the TypeUtils
                    // helpers; the empty-string check below skips saving the user and adding the
                    // contact when Account comes back empty.
                    JSONObject userJsonObject = TypeUtils.getJsonObject(jsonObject,"data");
                    String account = TypeUtils.getJsonString(userJsonObject,"Account");
                    String nick_name = TypeUtils.getJsonString(userJsonObject,"NickName");
                    String profile_image =TypeUtils.getJsonString(userJsonObject,"Avatar");
                    // save the returned user and add them as an EaseMob contact

                    if(!"".equals(account)) {
                        Login.saveFriend(account, profile_image, nick_name);
                        try {
                            // A failure to add the contact is only logged, so the view still gets
                            // callOtherSuccess even when the contact was not added.
                            EMContactManager.getInstance().addContact(account, "");
                        } catch (EaseMobException e) {
                            ErrorUtils.outErrorLog(e);
                        }
                    }

                    // Runs whether or not an account was returned, so the view has to inspect the
                    // JSON itself.
                    iCallOtherView.callOtherSuccess(jsonObject);
                }
                @Override
                public void responseError(String error) {
                    iCallOtherView.callOtherError(error);
                }
            });

        } catch (Exception e) {
            // Covers exceptions thrown while the request is built or posted; the view hears of
            // them only if it is non-null and isResponseResult is true.
            ErrorUtils.outErrorLog(e);
            if (iCallOtherView!= null && iCallOtherView.isResponseResult()) {
                iCallOtherView.callOtherError("数据异常,请检查你的网络");
            }
        }

    }
}
