/*
 * Login screen offering account-and-password sign-in and three third-party sign-ins. Password
 * login is sent through userLoginService. Each third-party button first checks that the platform
 * app is installed, records logintype, and asks UMShareAPI for the user's profile; umAuthListener
 * then passes name, uid, type and avatar to otherLoginService. Both success callbacks run on the
 * UI thread. They store the returned account fields in AppSharePreference, set user state "2",
 * sign in to chat through Login or RegistHXService, and finish the activity. onActivityResult
 * passes results on to UMShareAPI so the platform authorization can complete.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.chat.RegistHXService;
import com.lorritix.pianostave.service.user.iview.IOtherLoginView;
import com.lorritix.pianostave.service.user.iview.IUserLoginView;
import com.lorritix.pianostave.service.user.userimpl.OtherLoginServiceImp;
import com.lorritix.pianostave.service.user.userimpl.UserLoginServiceImp;
import com.lorritix.pianostave.service.user.userservice.OtherLoginService;
import com.lorritix.pianostave.service.user.userservice.UserLoginService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class UserLoginActivity extends BaseActivity implements
		IUserLoginView, IOtherLoginView {
	@ViewById
	ImageButton login_close;
	@ViewById
	ImageButton login_wechat;
	@ViewById
	ImageButton login_sina_weibo;
	@ViewById
	ImageButton login_tencent_weibo;
	@ViewById
	Button login_register;
	@ViewById
	Button login_login_done;
	@ViewById
	EditText login_username_input;
	@ViewById
	EditText login_pwd_input;
	@ViewById
	LinearLayout login_miss_pwd;
	UMShareAPI mShareAPI;

	@Bean(UserLoginServiceImp.class)
	UserLoginService userLoginService;
	@Bean(OtherLoginServiceImp.class)
	OtherLoginService otherLoginService;

	@Override
	@AfterViews
	protected void initView() {
		super.initView();
		// Both services get this activity as their view before any button can send a request.
		mShareAPI = UMShareAPI.get(this);
		userLoginService.init(this);
		otherLoginService.init(this);

	}

	@Click(R.id.login_close)
	public void loginClose() {
		this.finish();
	}

	@Click(R.id.login_tencent_weibo)
	public void loginQQ() {
		// This button checks for the QQ package and uses SHARE_MEDIA.QQ. logintype is set before
		// the request because umAuthListener reads it when the callback arrives.
		if(!isHaveApp(this,"com.tencent.mobileqq")){
			alertMessage("您还没安装QQ!");
		}else{
			logintype = "3";
			mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
		}	
	}

	@Click(R.id.login_wechat)
	public void loginWechat() {
		if(!isHaveApp(this,"com.tencent.mm")){
			alertMessage("您还没安装微信!");
		}else{
			logintype = "7";
			mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
		}	
	}

	@Click(R.id.login_sina_weibo)
	public void loginWeibo() {
		if(!isHaveApp(this,"com.sina.weibo")){
			alertMessage("您还没安装微博!");
		}else{
			logintype = "4";
			mShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);
		}	
	}

	@Click(R.id.login_register)
	public void registerClick() {
		Intent intent = new Intent(this, RegisterActivity_.class);
		startActivity(intent);
		// Finishing means the login screen is not left behind the register screen.
		this.finish();

	}

	@Click(R.id.login_login_done)
	public void userLogin() {
		// Trimming is used only for the emptiness checks; the untrimmed values are sent. For
		// example, "  " is rejected, but " bob" is sent with its leading space.
		String user_name = login_username_input.getText().toString(), pwd = login_pwd_input
				.getText().toString();
		if (TextUtils.isEmpty(user_name.trim())) {
			alertMessage("用户名不能为空，请重试！");
			return;
		}
		if (TextUtils.isEmpty(pwd.trim())) {
			alertMessage("密码不能为空，请重试！");
			return;
		}
		userLoginService.userLogin(user_name, pwd, null, null);
		// The progress dialog is closed in userLoginSuccess, userLoginError and onDestroy.
		showLoadDataProgressDialog();
	}

	/**
	 * 忘记密码
	 * 
	 */

	@Click(R.id.login_miss_pwd)
	public void misspwdClick() {
		Intent intent = new Intent(this, FindPasswordActivity_.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI needs this result to deliver its answer to umAuthListener after the platform
		// app returns.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shared by the three platform handlers and the listener. The platform clicked most recently
	 * sets the value sent with otherLogin.
	 */
	String logintype = "";
	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			// This alert appears when platform authorization completes, before the server has
			// answered otherLogin.
			alertMessage("登录成功");
			LogUtils.println("授权返回" + action);
			String name = data.get("name");
			String iconurl = data.get("iconurl");
			String gender = data.get("gender");
			String uid = data.get("uid");
			otherLoginService.otherLogin(name, uid, logintype, iconurl);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			alertMessage("登录失败,请重试");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			alertMessage("登录授权取消");
		}
	};

	@Override
	@UiThread
	public void userLoginSuccess(JSONObject jsonObject) {
		// The dialog is closed before the state is checked, so it closes on both the success
		// branch and the failure branch.
		cancelLoadDataProgressDialog();
		LogUtils.println("登录成功");
		String message = TypeUtils.getJsonString(jsonObject, "message");
		// State is read as an integer here, while otherLoginSuccess compares it as the string "0".
		int state = TypeUtils.getJsonInteger(jsonObject, "state");
		if (state == 0) {
			JSONObject userDataJSONObject = TypeUtils.getJsonObject(jsonObject,
					"data");
			// 获取用户信息
			AppSharePreference.storeAccountid(TypeUtils.getJsonString(
					userDataJSONObject, "accountid"));
			AppSharePreference.storeUserName(TypeUtils.getJsonString(
					userDataJSONObject, "accountName"));
			AppSharePreference.storeToken(TypeUtils.getJsonString(
					userDataJSONObject, "token"));
			AppSharePreference.storeHeadImageUrl(TypeUtils.getJsonString(
					userDataJSONObject, "uavatar"));
			AppSharePreference.storeGoldBean(TypeUtils.getJsonString(
					userDataJSONObject, "goldbean"));
			AppSharePreference.storePermissions(TypeUtils.getJsonString(
					userDataJSONObject, "permissions"));
			AppSharePreference.storeIsTeacher(TypeUtils.getJsonString(
					userDataJSONObject, "IsTeacher"));
			AppSharePreference.storeBTStatus(TypeUtils.getJsonString(
					userDataJSONObject, "BTStatus"));
			AppSharePreference.storeUserState("2");

			Login login = Login.getInstance();
			// If the Login singleton already has a user name, it logs in again with its stored
			// credentials. Otherwise a chat account is registered with the account id and token
			// just stored. The getters read the values written above, so those writes must come
			// first.
			if (login.getUserName() != null && !"".equals(login.getUserName())) {
				login.login(login.getUserName(), login.getPassword());
			} else {
				new RegistHXService(this, new Handler()).regist(
						AppSharePreference.getAccountid(),
						AppSharePreference.getToken());
			}
			// The activity finishes only on state 0. Any other state leaves the user on this
			// screen with the server message.
			this.finish();
		} else {
			alertMessage(message);
		}
	}

	@Override
	@UiThread
	public void userLoginError(String error) {
		LogUtils.println("登录失败" + error.toString());
		cancelLoadDataProgressDialog();
		alertMessage(error.toString());
	}

	@Override
	@UiThread
	public void otherLoginSuccess(JSONObject jsonObject) {
		LogUtils.println("第三方登录成功");
		String state = TypeUtils.getJsonString(jsonObject, "state");
		// Stores fewer fields than password login: IsTeacher and BTStatus are not written on this
		// path.
		if ("0".equals(state)) {
			JSONObject data = TypeUtils.getJsonObject(jsonObject, "data");
			AppSharePreference.storeAccountid(TypeUtils.getJsonString(data,
					"accountid"));
			AppSharePreference.storeToken(TypeUtils.getJsonString(data, "token"));
			AppSharePreference.storeUserName(TypeUtils.getJsonString(data,
					"accountName"));
			AppSharePreference.storeGoldBean(TypeUtils.getJsonString(data,
					"goldbean"));
			AppSharePreference.storePermissions(TypeUtils.getJsonString(data,
					"permissions"));
			AppSharePreference.storeHeadImageUrl(TypeUtils.getJsonString(data,
					"uavatar"));
			AppSharePreference.storeUserState("2");

			Login login = Login.getInstance();
			if (login.getUserName() != null && !"".equals(login.getUserName())) {
				login.login(login.getUserName(), login.getPassword());
			} else {
				new RegistHXService(this, new Handler()).regist(
						AppSharePreference.getAccountid(),
						AppSharePreference.getToken());
			}
			this.finish();
		} else {
			alertMessage(TypeUtils.getJsonString(jsonObject, "message"));
		}
	}

	@Override
	@UiThread
	public void otherLoginError(String error) {
		LogUtils.println("第三方失败" + error.toString());
		// The third-party path never shows the progress dialog, so there is none to cancel here.
		alertMessage(error.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog in case the activity is destroyed while a password login is
		// still pending.
		cancelLoadDataProgressDialog();
	}
	
	/**
	 * 判断QQ微信微博是否安装
	 * @param context
	 * @param packagename
	 * @return
	 */
	public static boolean isHaveApp(Context context,
			String packagename) {
		// Scans every installed package for an exact name match. If the list is null, or no
		// package matches, it returns false.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals(packagename)) {
					return true;
				}
			}
		}
		return false;
	}

}
