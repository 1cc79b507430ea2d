/*
 * Deletes a record by id through a service endpoint that picks the operation by an action code
 * instead of a fun name, then passes the reply to an IDeleteRecordView. Its signature is built
 * differently from the other services. Instead of signing the map, it hashes a fixed joining of
 * the action code, account id, time and a constant, so recordid and token do not affect sign.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IDeleteRecordView;
import com.lorritix.pianostave.service.user.userservice.DeleteRecordService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class DeleteRecordImpl implements DeleteRecordService {
	IDeleteRecordView iDeleteRecordView;

	@Override
	public void init(IDeleteRecordView iDeleteRecordView) {
		this.iDeleteRecordView = iDeleteRecordView;
	}

	@Background
	@Override
	public void deleteRecord(String recordid) {
		try {
			Map<String, String> map = new HashMap<>();
			Calendar cal = Calendar.getInstance();
			long time = cal.getTimeInMillis() / 1000;

			// The action code has to match the start of the signed string below; changing one
			// without the other makes the signature disagree with the request.
			map.put("action", "24");
			map.put("time", "" + time);
			map.put("accountid", AppSharePreference.getAccountid());
			map.put("token", AppSharePreference.getToken());
			map.put("recordid", recordid);
			// The parts are joined in this order: action code, account id, seconds, then the
			// constant. For example, account 1001 at time 1700000000 gives "24" + "1001" +
			// "1700000000" followed by the constant.
			String str = "24"+AppSharePreference.getAccountid()+time+"SIGN_SECRET_PLACEHOLDER";
			// The hash is lower-cased before it is sent.
			String sign = EncryptionMD5.MD5(str).toLowerCase();
			map.put("sign",sign);
			LogUtils.println("------删除数据"+recordid);

			// With no view the delete request is still sent, but its result is not delivered.
			HttpUtils_2.post("http://api.pianoservice.example/services/service4.ashx", map, iDeleteRecordView==null?null:new UserBaseView(iDeleteRecordView) {
				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iDeleteRecordView.deleteRecordSuccess(jsonObject);
				}

				@Override
				public void responseError(String error) {
					iDeleteRecordView.deleteRecordError(error);
				}
			});

		} catch (Exception e) {
			// Only synchronous failures land here; the view is told only if it exists and
			// isResponseResult is true.
			ErrorUtils.outErrorLog(e);
			if (iDeleteRecordView != null&&iDeleteRecordView.isResponseResult()) {
				iDeleteRecordView.deleteRecordError("数据异常,请检查你的网络");
			}
		}

	}
}
