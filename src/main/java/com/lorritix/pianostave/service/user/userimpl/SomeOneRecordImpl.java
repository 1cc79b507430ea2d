/*
 * Requests one page of another account's records on a background thread. someoneRecord signs the
 * paging parameters with EncryptionMD5.postMd5 and posts them. An ErrorCodeBaseView then returns
 * the reply to ISomeoneRecordView along with the page index, page size and query mode of that
 * call. Unlike the other services here, no stored token or account id is sent, and errors carry a
 * numeric state.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.iview.ErrorCodeBaseView;
import com.lorritix.pianostave.service.user.iview.ISomeoneRecordView;
import com.lorritix.pianostave.service.user.userservice.SomeoneRecordService;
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
public class SomeOneRecordImpl implements SomeoneRecordService {
	ISomeoneRecordView iSomeoneRecordView;


	@Override
	public void init(ISomeoneRecordView iSomeoneRecordView) {
		this.iSomeoneRecordView=iSomeoneRecordView;
	}

	@Background
	@Override
	public void someoneRecord(String accountID, int pageIndex, int pageSize, int queryby) {
		// Logs the query mode before the request is built.
		LogUtils.println("queryby="+queryby);
		try {
			Map<String ,String> map=new HashMap<>();
			Calendar calendar=Calendar.getInstance();
			long time=calendar.getTimeInMillis()/1000;
			map.put("fun","SomeoneRecord");
			map.put("time",""+time);
			// The account being looked at comes from the argument, not from AppSharePreference.
			map.put("someoneid",accountID);
			map.put("pageindex",""+pageIndex);
			map.put("pagesize",""+pageSize);
			map.put("queryby",""+queryby);
			String sign=EncryptionMD5.postMd5(map);
			map.put("sign",sign);
			HttpUtils_2.post("http://api2.vendor.example/v3/Record/SomeoneRecord", map, (iSomeoneRecordView != null) ? new ErrorCodeBaseView(iSomeoneRecordView) {

				// The request's paging values are echoed back so the view can match each reply or
				// failure to the page it asked for.
				@Override
				public void responseError(String msg, int state) {
					iSomeoneRecordView.someoneRecordError(msg, state, pageIndex, pageSize,queryby);
				}

				@Override
				public void responseSuccess(JSONObject jsonObject) {
					iSomeoneRecordView.someoneRecordSuccess(jsonObject, pageIndex, pageSize,queryby);
				}
			} : null);


		}catch (Exception e){
			ErrorUtils.outErrorLog(e);
			if(iSomeoneRecordView!=null&&iSomeoneRecordView.isResponseResult()){
				// A local exception is reported with ErrorUtils.SERVER_ERROR_CODE as the state,
				// alongside the same paging values.
				iSomeoneRecordView.someoneRecordError("数据异常,请检查你的网络",ErrorUtils.SERVER_ERROR_CODE,pageIndex,pageSize,queryby);
			}
		}
		
	}
}
