/*
 * Registers an account with either a phone number or an email. Each option has its own panel with
 * a verification code and a password, and registerMode tracks which panel is visible. On open, and
 * from the email get-code button, the screen sends a device request built from the machine id. The
 * phone get-code button validates the number and sends a phone-check request, and every request is
 * given handler, a RegisterHandler bound to this activity. Done validates the visible panel and
 * sends a RegisterRequest, and handleRegisterResult then stores the new user, signs in or fetches
 * the profile, clears the submitted panel and closes the screen.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.piano.activity.user.LoginActivity;
import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.data.UserStore;
import com.lorritix.piano.chat.Login;
import com.lorritix.piano.loader.ProfileFetcher;
import com.lorritix.piano.request.CheckCodeRequest;
import com.lorritix.piano.request.RegisterRequest;
import com.lorritix.piano.request.SyncTask;
import com.lorritix.piano.model.UserInfo2;
import com.lorritix.piano.util.Md5Util;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.util.ValidationUtil;
import com.lorritix.pianostave.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	
	private String phoneSmsUrl = "http://api.pianoapp.example/services/service2.ashx?action=4&logintype=1&phoneno=";
	private String emailSmsUrl = "http://api.pianoapp.example/services/service2.ashx?action=4&logintype=2&email=";
	
	/**
	 * These two base URLs end with an open query value; the builder methods append the number or
	 * machine id and then a call signature from Md5Util.getCallSign.
	 */
	private String phoneCheckUrl = "http://api.pianoapp.example/services/service2.ashx?action=6&mode=1&phoneno=";
	private String deviceUrl = "http://api.pianoapp.example/services/service2.ashx?action=7&mechineid=";
	
	/**
	 * phoneSmsType goes with the phone-check URL and deviceRequestType with the device URL when
	 * requestSmsCode hands them to CheckCodeRequest.
	 */
	int phoneSmsType = 25;
	private int emailSmsType = 30;
	
	int deviceRequestType = 34;
	int registerRequestType = 27;
	
	/**
	 * Reset to 60 each time startCountdown runs, which matches the "(60s)" label it shows.
	 */
	int countdownSeconds = 60;
	
	UserInfo2 registerResult = null;
	
	/**
	 * Either "phone" or "email", switched by the two change layouts in onClick and read when Done
	 * is pressed.
	 */
	private String registerMode = "phone";
	
	/**
	 * Updated only when a RegisterRequest is actually sent, so switching panels while a reply is
	 * pending does not change which inputs get cleared.
	 */
	private String submittedMode = "phone";
	
	//按钮声明
	private Button doneButton;
	private ImageButton closeButton;
	private LinearLayout changeEmailLayout;
	private LinearLayout changePhoneLayout;
	LinearLayout phoneGetCodeLayout;
	private LinearLayout emailGetCodeLayout;
	
	//输入框声明
	private EditText phoneInput;
	private EditText phoneCodeInput;
	private EditText phonePwdInput;
	private EditText emailInput;
	private EditText emailCodeInput;
	private EditText emailPwdInput;
	
	private RelativeLayout phoneParent;
	private RelativeLayout emailParent;
	
	//文字声明
	TextView phoneGetCodeText;
	TextView phoneTimerText;
	TextView emailGetCodeText;
	
	//图片声明
	ImageView emailCodeImage;
	
	/**
	 * Built at field initialisation, before onCreate, so it already exists when onCreate sends the
	 * first request.
	 */
	Handler handler = new RegisterHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_register);
		initView();
		// A device request is sent as soon as the screen opens, using AppConfig.appKey.
		this.requestSmsCode(buildDeviceUrl(), deviceRequestType, AppConfig.appKey);
	}
	
	/**
	 * The loading indicator is dismissed first on every path. A null bean shows a generic failure
	 * toast. Success needs code "0" together with that exact message text, and any other
	 * combination only shows the server's message.
	 */
	public void handleRegisterResult(Context context, UserInfo2 bean) {
		
		ToastUtil.dismissLoading();

		if(bean != null) {
			String code = bean.getCode();
			String message = bean.getMessage();
			String userId = bean.getUserId();
			String userName = bean.getUserName();
			String loginToken = bean.getLoginToken();
			String imProfile = bean.getImProfile();
			String sex = bean.getSex();
			String profileUrl = bean.getProfileUrl();
			String nickName = bean.getNickName();
			String phone = bean.getPhone();
			
			//注册成功时
			if(code.equals("0") && message.equals("注册成功")) {
				UserStore.saveUser(userId, loginToken, nickName, userName, profileUrl, phone, sex);
				
				// If the Login singleton already holds a non-empty user name, that stored user
				// name and password are used to log in again. Otherwise ProfileFetcher requests
				// the profile with the new user id and login token, using a fresh Handler.
				if(Login.getInstance().getUserName() != null && !"".equals(Login.getInstance().getUserName())) {
					Login.getInstance().login(Login.getInstance().getUserName(),Login.getInstance().getPassword());
				}else{
					//重新请求获取用户信息
					ProfileFetcher fetcher = new ProfileFetcher(this.context, new Handler());
					fetcher.fetchProfile(bean.getUserId(), bean.getLoginToken());
				}
				
				PrefsUtil.setProfileUrl(profileUrl);
				PrefsUtil.setNickName(nickName);
				PrefsUtil.setUserName(userName);
				
				// Uses the mode that was current when the request was submitted.
				clearInputs(submittedMode);
				ToastUtil.showToast(context, message);
				// finish does not end this method, so the SyncTask upload for the current
				// UserSession user still runs after the screen is closed.
				finish();
				
				new SyncTask(UserSession.getInstance().getCurrentUser()).upload();
			} else {
				ToastUtil.showToast(context, message);
			}
		} else {
			ToastUtil.showToast(context, "注册失败！");
		}
	}
	
	/**
	 * Any mode other than "phone" clears the email fields.
	 */
	public void clearInputs(String mode) {
		if(mode.equals("phone")) {
			phoneInput.setText("");
			phoneCodeInput.setText("");
			phonePwdInput.setText("");
		} else {
			emailInput.setText("");
			emailCodeInput.setText("");
			emailPwdInput.setText("");
		}
	}

	/**
	 * The signature for action "6" is appended right after the number, so the result is
	 * phoneCheckUrl, then the number, then the signature.
	 */
	public String buildPhoneCheckUrl(String phoneNum) {
		String callSign = Md5Util.getCallSign("6", "");
		String checkUrl = phoneCheckUrl + phoneNum + callSign;
		return checkUrl;
	}
	
	public String buildDeviceUrl() {
		String callSign = Md5Util.getCallSign("7", "");
		// The machine id from AppSession fills the open value at the end of deviceUrl, followed by
		// the action "7" signature.
		String url = deviceUrl + AppSession.getInstance(this).getMachineId() + callSign;
		return url;
	}
	
	@Override
	public void initView() {
		
		//按钮实例化
		closeButton = (ImageButton)findViewById(R.id.register_close);
		doneButton = (Button)findViewById(R.id.register_done);
		
		//手机获取验证码实例化
		phoneInput = (EditText)findViewById(R.id.register_phone_phonenum_input);
		phoneCodeInput = (EditText)findViewById(R.id.register_phone_checkcode_input);
		phonePwdInput = (EditText)findViewById(R.id.register_phone_pwd_input);
		phoneGetCodeLayout = (LinearLayout)findViewById(R.id.register_phone_getsms_code);
		phoneGetCodeText = (TextView)findViewById(R.id.register_phone_getcheck_code_text);
		phoneTimerText = (TextView)findViewById(R.id.register_phone_timer_text);
		changeEmailLayout = (LinearLayout)findViewById(R.id.register_change_email);
		changePhoneLayout = (LinearLayout)findViewById(R.id.register_change_phone);
		phoneParent = (RelativeLayout)findViewById(R.id.register_phone_parent);
		emailParent = (RelativeLayout)findViewById(R.id.register_email_parent);
		
		//按钮事件
		changePhoneLayout.setOnClickListener(this);
		phoneGetCodeLayout.setOnClickListener(this);
		changeEmailLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		//邮箱获取验证码实例化
		emailCodeImage = (ImageView)findViewById(R.id.register_email_codeimage);
		emailGetCodeText = (TextView)findViewById(R.id.register_email_getcheck_code_text);
		emailGetCodeLayout = (LinearLayout)findViewById(R.id.register_email_getsms_code);
		emailInput = (EditText)findViewById(R.id.register_email_emailnum_input);
		emailCodeInput = (EditText)findViewById(R.id.register_email_checkcode_input);
		emailPwdInput = (EditText)findViewById(R.id.register_email_pwd_input);
		
		emailGetCodeLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == closeButton) {
			startActivity(new Intent(context, LoginActivity.class));
			finish();
		}
		if(v == doneButton) {
			submitRegister(registerMode);
		}
		if(v == changeEmailLayout) {
			// Switching panels only changes visibility and registerMode; text typed into the
			// hidden panel is kept.
			if(phoneParent.isShown()) {
				phoneParent.setVisibility(View.GONE);
			}
			emailParent.setVisibility(View.VISIBLE);
			registerMode = "email";
		}
		if(v == changePhoneLayout) {
			if(emailParent.isShown()) {
				emailParent.setVisibility(View.GONE);
			}
			phoneParent.setVisibility(View.VISIBLE);
			registerMode = "phone";
		}
		if(v == phoneGetCodeLayout) {
			String phone = phoneInput.getText().toString();
			// An empty number and a number rejected by ValidationUtil.isPhoneNumber each get their
			// own toast, and only a valid number sends the phone-check request.
			if(phone != null && !phone.isEmpty()) {
				if(ValidationUtil.isPhoneNumber(phone)) {
					requestSmsCode(buildPhoneCheckUrl(phone), phoneSmsType, AppConfig.appKey);
				} else {
					ToastUtil.showToast(this, "请输入正确的手机号码！");
				}
			} else {
				ToastUtil.showToast(this, "请先输入手机号码！");
			}
		}
		if(v == emailGetCodeLayout) {
			//需要获取验证码
			requestSmsCode(buildDeviceUrl(), deviceRequestType, AppConfig.appKey);
		}
	}
	
	public void startCountdown() {
		phoneGetCodeText.setText("重新发送");
		// Shows the timer label, sets it to 60 seconds, and greys out and disables the get-code
		// button so that no second request can be sent while counting.
		if(!phoneTimerText.isShown()) {
			phoneTimerText.setVisibility(View.VISIBLE);
		}
		phoneTimerText.setText("(60s)");
		phoneGetCodeLayout.setBackgroundColor(Color.rgb(171, 171, 171));
		phoneGetCodeLayout.setEnabled(false);
		countdownSeconds = 60;
		// The countdown itself runs in CountdownThread on a new background thread that is given
		// this activity.
		Thread thread = new Thread(new CountdownThread(this));
		thread.start();
	}

	public void submitRegister(String mode) {
		
		String name = null;
		String phoneCode = null;
		String password = null;
		
		//判断注册模式
		if(mode != null && mode.equals("phone")) {
			//是手机
			name = phoneInput.getText().toString();
			phoneCode = phoneCodeInput.getText().toString();
			password = phonePwdInput.getText().toString();
		} else {
			//是邮箱
			name = emailInput.getText().toString();
			phoneCode = emailCodeInput.getText().toString();
			password = emailPwdInput.getText().toString();
		}
		
		// All three values must be non-empty. Phone mode sends without a format check here, while
		// email mode also requires ValidationUtil.isEmail.
		if (name != null && phoneCode != null && password != null && !name.isEmpty() && !phoneCode.isEmpty() && !password.isEmpty()) {
			if(mode != null && mode.equals("phone")) {
				ToastUtil.showLoading(this);
				submittedMode = mode;
				// Login type "1" is sent for phone and "2" for email, and the code field is passed
				// for both.
				new RegisterRequest(context, handler, name, password, "1",
						phoneCode).send();//发送用户注册请求
			}
			else if(ValidationUtil.isEmail(name)) {
				ToastUtil.showLoading(this);
				submittedMode = mode;
				new RegisterRequest(context, handler, name, password, "2",
						phoneCode).send();
			}else{
				ToastUtil.showToast(this,"请输入正确的邮箱！");
			}
		} else {
			// Missing fields are reported one at a time, in the order name, code, password.
			if(name == null || name.isEmpty()){
				if(mode != null && mode.equals("phone")) {
					ToastUtil.showToast(this, "手机号不能为空，请输入手机号码");
				} else {
					ToastUtil.showToast(this, "邮箱不能为空，请输入邮箱");
				}
			}else if(phoneCode == null || phoneCode.isEmpty()){
				ToastUtil.showToast(this, "验证码不能为空，请输入验证码");
			}else if(password == null || password.isEmpty()){
				ToastUtil.showToast(this, "密码不能为空，请输入密码");
			}else{
				ToastUtil.showToast(this, "内容不能为空，请输入内容");
			}
		}
	}

	/**
	 * Every get-code and device request goes through here with this activity's handler.
	 */
	public void requestSmsCode(String url, int requestType, String appKey) {
		new CheckCodeRequest(this.handler, url, requestType, appKey).send();
	}
	
}
