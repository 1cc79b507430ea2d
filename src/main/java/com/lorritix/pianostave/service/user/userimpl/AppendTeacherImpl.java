/*
 * Registers a teacher listing by building a multipart form of the teacher's details and up to five
 * optional image files, posting it to the upload endpoint and passing the parsed reply to an
 * IAppendTeacherView given to init. appendTeacher assembles the parts and signs them with an MD5
 * of the action code, account id, timestamp and a fixed key. uploadFileMore owns the HTTP exchange
 * with its own client and hands the reply body to ResponseResult.responseResult. Exceptions from
 * either step are logged and reported to the view as a network error.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.IBaseView;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IAppendTeacherView;
import com.lorritix.pianostave.service.user.userservice.AppendTeacherService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.http.ResponseResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@EBean
public class AppendTeacherImpl implements AppendTeacherService {

	/**
	 * Shared by all instances and passed to uploadFileMore as the request URL.
	 */
	private static String path = "http://api.pianoapi.example/services/upanddown.ashx";
	/**
	 * Set by init; when it is null, uploadFileMore receives a null view.
	 */
	IAppendTeacherView iAppendTeacherView;

	@Override
	public void init(IAppendTeacherView iAppendTeacherView) {
		this.iAppendTeacherView = iAppendTeacherView;
	}

	@Background
	@Override
	public void appendTeacher(String name, String gender, String age,
			String experience, String teachobject, String contact, String address, String lngitude,
			String latitude, String minprice, String maxprice, String teachway, String graduate, String remark,
			File head, File first, File second, File third, File fourth) {
		Calendar calendar = Calendar.getInstance();
		// Taken once, so the time part and the sign carry the same seconds value.
		long ts = (calendar.getTimeInMillis() / 1000);
		MultipartEntity multipartEntity = new MultipartEntity();
		try {

			// Text parts are encoded as UTF-8 so non-ASCII names and addresses keep their
			// characters in the body.
			multipartEntity.addPart("action", new StringBody("13",Charset.forName("UTF-8")));
			multipartEntity.addPart("accountid", new StringBody(AppSharePreference.getAccountid(),
                    Charset.forName("UTF-8")));
            multipartEntity.addPart("token", new StringBody(AppSharePreference.getToken(),
                    Charset.forName("UTF-8")));
            multipartEntity.addPart("name", new StringBody(name,Charset.forName("UTF-8")));
            multipartEntity.addPart("gender", new StringBody(gender,Charset.forName("UTF-8")));
            multipartEntity.addPart("age", new StringBody(age,Charset.forName("UTF-8")));
            multipartEntity.addPart("experience", new StringBody(experience,Charset.forName("UTF-8")));
            multipartEntity.addPart("teachobject", new StringBody(teachobject,Charset.forName("UTF-8")));
            multipartEntity.addPart("contact", new StringBody(contact,Charset.forName("UTF-8")));
            multipartEntity.addPart("address", new StringBody(address,Charset.forName("UTF-8")));
            multipartEntity.addPart("lngitude", new StringBody(lngitude,Charset.forName("UTF-8")));
            multipartEntity.addPart("latitude", new StringBody(latitude,Charset.forName("UTF-8")));
            multipartEntity.addPart("minprice", new StringBody(minprice,Charset.forName("UTF-8")));
            multipartEntity.addPart("maxprice", new StringBody(maxprice,Charset.forName("UTF-8")));
            multipartEntity.addPart("teachway", new StringBody(teachway,Charset.forName("UTF-8")));
            multipartEntity.addPart("graduate", new StringBody(graduate,Charset.forName("UTF-8")));
            multipartEntity.addPart("remark", new StringBody(remark,Charset.forName("UTF-8")));
            // These two parts use StringBody's default charset instead of an explicit UTF-8.
            multipartEntity.addPart("time", new StringBody(ts+""));
            // The sign is the lower-cased MD5 of 13, the account id, the same ts and the key. For
            // example, account 345 at time 1700000000 hashes 133451700000000 followed by the key.
            multipartEntity.addPart("sign", new StringBody(EncryptionMD5
            		.MD5("13"+ AppSharePreference.getAccountid()+ts+"YOUR_SIGN_KEY").toLowerCase()));

			// Each image part is added only when its file is non-null, so the form carries
			// anywhere from zero to five files under fixed part names.
			if(head!=null){
				FileBody fileBody = new FileBody(head);
				multipartEntity.addPart("head", fileBody);
			}
			if(first!=null){
				FileBody fileBody = new FileBody(first);
				multipartEntity.addPart("first", fileBody);
			}
			if(second!=null){
				FileBody fileBody = new FileBody(second);
				multipartEntity.addPart("second", fileBody);
			}
			if(third!=null){
				FileBody fileBody = new FileBody(third);
				multipartEntity.addPart("third", fileBody);
			}
			if(fourth!=null){
				FileBody fileBody = new FileBody(fourth);
				multipartEntity.addPart("fourth", fileBody);
			}
			
			// Runs synchronously on the current background thread; an IOException from the
			// exchange is caught by the catch below.
			uploadFileMore(multipartEntity, path,iAppendTeacherView==null?null:new UserBaseView(iAppendTeacherView){
				@Override
				public void responseSuccess(JSONObject result) {
					// Both outcomes are logged before they are forwarded to the view.
					LogUtils.println("老师入住成功"+result.toString());
					iAppendTeacherView.appendTeacherSuccess(result);
				}

				@Override
				public void responseError(String result) {
					LogUtils.println("老师入住失败"+result.toString());
					iAppendTeacherView.appendTeacherError(result);
				}
			});

		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			ErrorUtils.outErrorLog(e);
			// A view gets the error text only when it exists and its isResponseResult returns
			// true.
			if (iAppendTeacherView != null && iAppendTeacherView.isResponseResult()) {
				iAppendTeacherView.appendTeacherError("数据异常,请检查你的网络");
			}
		}
	}

	/**
	 * 上传多张图片
	 * 
	 * @param multipartEntity
	 * @param RequestURL
	 * @param iBaseView
	 * @throws IOException 
	 */
	public void uploadFileMore(MultipartEntity multipartEntity,
			String RequestURL, IBaseView iBaseView) throws IOException {

		// Allows 10 s to connect and 60 s of socket inactivity while the upload waits for data.
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);  
		HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
		// A new client is built on each call; its connection manager is shut down in the finally
		// block whether execute succeeds or throws.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(RequestURL);
		httpPost.setEntity(multipartEntity);
		HttpResponse httpResponse;
		String result;
		try {
			// An IOException here runs the finally block first and then propagates to
			// appendTeacher's catch.
			httpResponse = httpClient.execute(httpPost);
			result = EntityUtils.toString(httpResponse.getEntity());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		if (result != null) {
			// The reply text and the view are passed on, and ResponseResult decides between
			// success and error.
			ResponseResult.responseResult(result, iBaseView);
		}else {
			if (iBaseView != null && iBaseView.isResponseResult()) {
				// The error text is followed by the HttpResponse's string form.
				iBaseView.responseError("数据异常,请检查你的网络"+httpResponse);
			}
		}
	}
}
