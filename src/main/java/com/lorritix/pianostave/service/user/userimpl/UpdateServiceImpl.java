/*
 * Checks with the help service for an app update on a background thread and passes the reply to
 * IUpdateView. update sends action "1", a version string fixed in the code, a fixed market id, the
 * time and the stored token. The request is signed with MD5 over the action, the time and a fixed
 * suffix.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IUpdateView;
import com.lorritix.pianostave.service.user.userservice.UpdateService;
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
public class UpdateServiceImpl implements UpdateService {

	IUpdateView iUpdateView;
	@Override
	public void init(IUpdateView iUpdateView) {
		this.iUpdateView = iUpdateView;
	}
	
	@Background
	@Override
	public void update() {
		try {
			Map<String,String> map=new HashMap<>();
			Calendar cal = Calendar.getInstance();
			long time = cal.getTimeInMillis() / 1000;
			map.put("action","1");
			// The version sent is this literal, not the value from
			// AppSharePreference.getVerName(), so it stays the same whatever version is installed.
			map.put("Vers", "5.0.4");
			map.put("Market", "3009");
			map.put("time", "" + time);
			map.put("token",AppSharePreference.getToken());
			// For example, time 1700000000 gives "11700000000" plus the suffix before hashing and
			// lowercasing.
			String md5Str = "1" + time + "YOUR_SIGN_SALT";
			String sign = EncryptionMD5.MD5(md5Str).toLowerCase();
			map.put("sign", sign);
			HttpUtils_2.post("http://api.vendor.example/services/syshelp.ashx", map, (iUpdateView != null) ? new UserBaseView(iUpdateView){

				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iUpdateView.updateSuccess(jsonObject);
				}

				@Override
				public void responseError(String msg) {
					iUpdateView.updateError(msg);
				}
			}:null);
		}catch (Exception e){
			// The exception is logged. The view gets the fixed network-error message only when it
			// is set and isResponseResult() returns true.
			ErrorUtils.outErrorLog(e);
			if(iUpdateView != null && iUpdateView.isResponseResult()){
				iUpdateView.updateError("数据异常,请检查你的网络");
			}
		}

	}

}
