/*
 * Fetches the signed-in user's profile from a background thread. showInfo takes no arguments: the
 * account id, token and device id come from AppSharePreference. The map is signed with
 * EncryptionMD5.postMd5 before it is posted. The reply goes to showInfoSuccess or showInfooError
 * on the view set by init.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IShowInfoView;
import com.lorritix.pianostave.service.user.userservice.ShowInfoService;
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
public class ShowInfoImpl implements ShowInfoService {
	
	IShowInfoView iShowInfoView;

	@Override
	public void init(IShowInfoView iShowInfoView) {
		this.iShowInfoView=iShowInfoView;
	}

	@Background
	@Override
	public void showInfo() {
		try {
			Map<String,String> map=new HashMap<>();
			Calendar cal = Calendar.getInstance();
			// Seconds, not milliseconds, since the epoch, matching the other requests here.
			long time = cal.getTimeInMillis() / 1000;
			map.put("accountid", AppSharePreference.getAccountid());
			map.put("token", AppSharePreference.getToken());
			map.put("mechineid", AppSharePreference.getDeviceId());
			map.put("appname","piano");
			map.put("fun","ShowUserInfo");

			map.put("time", "" + time);
			// Computed from the map before sign is added, so any field put after this line would
			// not be covered.
			String sign = EncryptionMD5.postMd5(map);
			map.put("sign", sign);
			HttpUtils_2.post("http://api2.vendor.example/v1/User/ShowUserInfo?", map, (iShowInfoView != null) ? new UserBaseView(iShowInfoView) {

				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iShowInfoView.showInfoSuccess(jsonObject);
				}

				@Override
				public void responseError(String msg) {
					iShowInfoView.showInfooError(msg);
				}
			} : null);
		}catch (Exception e){
			// The exception is logged first. The view hears the fixed network-error message only
			// when it is set and isResponseResult() returns true.
			ErrorUtils.outErrorLog(e);
			if(iShowInfoView !=null &&iShowInfoView.isResponseResult()){
				iShowInfoView.showInfooError("数据异常,请检查你的网络");
			}
		}
	}
}
