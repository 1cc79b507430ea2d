/*
 * Password recovery screen with two modes, phone and email. The two change layouts switch between
 * them and record the choice in accountType. Every network call goes through requestData, which
 * starts a CheckCodeRequest that reports to the FindPasswordHandler and shows progress through the
 * attached ActivityHelper. Each build*Params method adds a seconds timestamp and an MD5 sign to
 * its fields. handleResponse turns a UserInfo2 reply into a toast, and after a phone reset it also
 * stores the returned user.
 */
package com.lorritix.piano.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.piano.activity.user.LoginActivity;
import com.lorritix.pianostave.R;
import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.data.UserStore;
import com.lorritix.piano.helper.ActivityHelper;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.net.CheckCodeRequest;
import com.lorritix.piano.net.SyncTask;
import com.lorritix.piano.model.UserInfo2;
import com.lorritix.piano.util.Md5Util;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.util.ValidationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FindPasswordActivity extends MyBaseActivity implements View.OnClickListener{
	private EditText emailInput;
	private EditText emailCodeInput;
	private EditText phoneInput;
	private EditText phoneCodeInput;
	private EditText phonePasswordInput;
	private LinearLayout emailGetCodeLayout;//获取邮箱验证码
	LinearLayout phoneGetCodeLayout;//获取手机验证码
	TextView emailGetCodeText;//邮箱获取验证码上面字
	TextView phoneGetCodeText;//电话发送验证码上面字
	TextView phoneTimerText;//计时距离
	ImageView emailCodeImage;
	private Button submitButton;  //提交按钮
	private Button closeButton;//返回登录按钮box
	private LinearLayout emailChangeLayout;//邮箱排布box
	private LinearLayout phoneChangeLayout;//电话排布box
	private RelativeLayout phoneParentLayout;//电话box
	private RelativeLayout emailParentLayout;//邮箱box
	/**
	 * All four endpoint fields hold the same address. The requests differ only in the action
	 * number and the other parameters they send.
	 */
	private String initUrl = "https://api.music-host.example/services/service2.ashx?";
	private String emailResetUrl = "https://api.music-host.example/services/service2.ashx?";
	private String phoneCodeUrl = "https://api.music-host.example/services/service2.ashx?";
	private String phoneResetUrl = "https://api.music-host.example/services/service2.ashx?";
	/**
	 * Codes passed to CheckCodeRequest so replies can be told apart. Both reset requests use
	 * resetRequestCode, so handleResponse relies on accountType rather than the code to pick its
	 * branch.
	 */
	int initRequestCode = 0x24;//36
	int resetRequestCode = 0x25;//37
	int phoneRequestCode = 0x23;//35
	/**
	 * Starts in phone mode. submit, clearInputs and handleResponse treat any value other than
	 * "email" as phone.
	 */
	private String accountType = "phone";
	ImageView deletePhoneIcon;//手机号输入框右边的叉头
	/**
	 * Reset to 60 each time startCountdown runs. CountdownRunnable receives this activity.
	 */
	int countdownSeconds=60;
	int bindRequestCode = 0x1c;//28
	ActivityHelper presenter;
	/**
	 * Created when the field is initialised, so it exists before onCreate sends the first request.
	 */
	Handler handler = new FindPasswordHandler(this);
	/*
	 * 返回值类 
	*/
	private ResponseListener dataListener = new FindPasswordDataListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd);
		initView();
		// The presenter must be attached before requestData runs, because requestData calls
		// presenter.showProgress.
		presenter = new ActivityHelper();
		presenter.attach(this);
		// The init request (action 7) is sent as soon as the screen opens. It is the same call
		// that the email get-code button makes.
		requestData(this.initUrl, this.initRequestCode, AppConfig.requestKey, buildInitParams());
	}

	@Override
	public void initView() {
		emailChangeLayout = (LinearLayout) findViewById(R.id.findpwd_change_email);
		phoneChangeLayout = (LinearLayout) findViewById(R.id.findpwd_change_phone);
		
		phoneParentLayout = (RelativeLayout) findViewById(R.id.findpwd_phone_parent);
		emailParentLayout = (RelativeLayout) findViewById(R.id.findpwd_email_parent);
		deletePhoneIcon = (ImageView) findViewById(R.id.deletePhone);
		
		emailInput = (EditText) findViewById(R.id.findpwd_email_emailnum_input);
		emailCodeInput = (EditText) findViewById(R.id.findpwd_email_checkcode_input);
		emailGetCodeLayout = (LinearLayout) findViewById(R.id.findpwd_email_getcode);
		emailGetCodeText = (TextView) findViewById(R.id.findpwd_email_getcheck_code_text);
		emailCodeImage = (ImageView) findViewById(R.id.findpwd_email_codeimage);
		submitButton = (Button) findViewById(R.id.findpwd_handin);
		closeButton = (Button) findViewById(R.id.findpwd_close);
		closeButton.setOnClickListener(this);
		emailGetCodeLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deletePhoneIcon.setOnClickListener(this);
		emailChangeLayout.setOnClickListener(this);
		phoneChangeLayout.setOnClickListener(this);
		
		phoneInput = (EditText) findViewById(R.id.findpwd_phone_phonenum_input);
		phoneCodeInput = (EditText) findViewById(R.id.findpwd_phone_checkcode_input);
		phonePasswordInput = (EditText) findViewById(R.id.findpwd_phone_pwd_input);
		phoneGetCodeLayout = (LinearLayout) findViewById(R.id.findpwd_phone_getsms_code);//获取手机短信验证码
		phoneGetCodeText = (TextView) findViewById(R.id.findpwd_phone_getcheck_code_text);//获取手机短信
		phoneTimerText = (TextView) findViewById(R.id.findpwd_phone_timer_text);//计时
		phoneGetCodeLayout.setOnClickListener(this);
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
	}
	

	/**
	 * Greys out and disables the phone code button so it can't be tapped again during the
	 * countdown. The timer text starts at 60 seconds, matching the reset of countdownSeconds,
	 * before a new CountdownRunnable thread starts.
	 */
	public void startCountdown(){
		phoneGetCodeText.setText("重新发送");
		if (!phoneTimerText.isShown()) {
			phoneTimerText.setVisibility(View.VISIBLE);
		}
		phoneTimerText.setText("(60s)");
		phoneGetCodeLayout.setBackgroundColor(Color.rgb(171, 171, 171));
		phoneGetCodeLayout.setEnabled(false);
		countdownSeconds = 60;
		Thread countdownThread = new Thread(new CountdownRunnable(this));
		countdownThread.start();
	}
	
	/**
	 * A null result does nothing. A code of "0" means success. Email mode clears its fields, tells
	 * the user to check the mailbox and finishes. Phone mode first stores the user's data when the
	 * reply carries a non-empty id. Any other code shows the server's message.
	 */
	public void handleResponse(UserInfo2 result){
		if (result != null) {
			if (this.accountType.equals("email")) {
				if (result.getCode().equals("0")) {
					this.clearInputs(this.accountType);
					ToastUtil.show(this, "验证邮件已发送到您的邮箱，请查收！");
					this.finish();
				} else {
					ToastUtil.show(this, result.getMessage());
				}
			} else {
				if (result.getCode().equals("0")) {
					// An empty id still counts as a successful reset. Only the local storage of
					// the user and the SyncTask are skipped.
					if(!result.getId().equals("")){
		    	   	   String id = result.getId();
					   String token = result.getToken();
					   String nickname = result.getNickname();
					   String headIcon = result.getHeadIcon();
					   String gender = result.getGender();
					   // The user goes to UserStore, then the head icon, gender and token are also
					   // saved through PrefsUtil, before syncing starts with UserSession's user
					   // id.
					   UserStore.saveUser(id, nickname, gender, token, headIcon, result.getScore(), result.getProvince());
					   PrefsUtil.saveHeadIcon(headIcon);
					   PrefsUtil.saveGender(gender);
					   PrefsUtil.saveToken(token);
					   this.clearInputs(this.accountType);
					   new SyncTask(UserSession.getInstance().getUserId()).start();
				     }
					ToastUtil.show(this, "重置密码成功!");
					this.finish();
				} else {
					ToastUtil.show(this, result.getMessage());
				}
			}
		}
	}
	
	/**
	 * Clears only the fields of the given mode. The other mode's fields keep their text.
	 */
	public void clearInputs(String accountType){
		if(accountType.equals("email")){
			emailInput.setText("");
			emailCodeInput.setText("");
		}else{
			phoneInput.setText("");
			phoneCodeInput.setText("");
			phonePasswordInput.setText("");
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each view matches at most one of these separate if blocks. The email get-code tap sends
		// the init request again, the same as onCreate.
		if(v == this.emailGetCodeLayout){
			requestData(this.initUrl, this.initRequestCode, AppConfig.requestKey, buildInitParams());
		}
		if(v == deletePhoneIcon){
			phoneInput.setText("");
		}
		if(v == submitButton){
			this.submit(this.accountType);
		}
		if(v ==  this.closeButton){
			startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class)); //打开登陆界面
			FindPasswordActivity.this.finish();
		}
		// Switching modes hides the other form and updates accountType. Text already typed in
		// either form is kept.
		if(v == this.emailChangeLayout){
			if (this.phoneParentLayout.isShown()) {
				this.phoneParentLayout.setVisibility(View.GONE);
			}
			this.emailParentLayout.setVisibility(View.VISIBLE);
			this.accountType = "email";
		}
		if (v == this.phoneChangeLayout) {
			if(this.emailParentLayout.isShown()){
				this.emailParentLayout.setVisibility(View.GONE);
			}
			this.phoneParentLayout.setVisibility(View.VISIBLE);
			this.accountType = "phone";
		}
		// An empty number asks for input, an invalid one shows an error toast, and a valid one
		// sends the action 6 code request with mode 2.
		if(v == phoneGetCodeLayout){
			String phone = phoneInput.getText().toString();
			if(phone != null && !phone.isEmpty()){
				boolean istrue = ValidationUtil.isPhoneNumber(phone);
				if (istrue){
					requestData(this.phoneCodeUrl, this.phoneRequestCode, AppConfig.requestKey, buildPhoneCodeParams(phone));
				}else {
					ToastUtil.show(FindPasswordActivity.this, "请输入正确的手机号码！");
				}
			}
			else{
              	ToastUtil.show(FindPasswordActivity.this, "请先输入手机号码！");
			}
		}
	}

	/**
	 * Each mode needs all of its fields to be non-empty, and then a valid address or number,
	 * before the reset request is sent. Otherwise the toast names the first empty field. For
	 * example, phone "123" with an empty code gives the code-empty toast before the number is ever
	 * validated.
	 */
	public void submit(String accountType){
		if(accountType.equals("email")){
			String email = emailInput.getText().toString();
			String emailCode = emailCodeInput.getText().toString();
			if((email != null && !email.isEmpty()) && (emailCode != null && !emailCode.isEmpty())){
				boolean istrue = ValidationUtil.isEmail(email);
				if (istrue){
					requestData(this.emailResetUrl, this.resetRequestCode, AppConfig.requestKey, buildEmailResetParams(email, emailCode));
				}else {
				   ToastUtil.show(FindPasswordActivity.this, "请输入正确的邮箱！");
				}
			}else{
				if(email != null && !email.isEmpty()){
					if(emailCode != null && !emailCode.isEmpty()){
						ToastUtil.show(FindPasswordActivity.this, "内容不能为空，请输入内容");
					}else{
						ToastUtil.show(FindPasswordActivity.this, "验证码不能为空，请输入验证码");
					}
				}else{
					ToastUtil.show(FindPasswordActivity.this, "邮箱不能为空，请输入邮箱");
				}
			}
		}else{
			String phone = phoneInput.getText().toString();
			String phoneCode = phoneCodeInput.getText().toString();
			String password = phonePasswordInput.getText().toString();
			if((phone != null && !phone.isEmpty()) && (phoneCode != null && !phoneCode.isEmpty())
					&& (password != null && !password.isEmpty())){
				boolean istrue = ValidationUtil.isPhoneNumber(phone);
				if (istrue){
					requestData(this.phoneResetUrl, this.resetRequestCode, AppConfig.requestKey, buildPhoneResetParams(phone, phoneCode, password));
				}else {
					ToastUtil.show(FindPasswordActivity.this, "请输入正确的手机号！");
				}
			}
			else{
				if(phone != null && !phone.isEmpty()){
					if(phoneCode != null && !phoneCode.isEmpty()){
						if(password != null && !password.isEmpty()){
							ToastUtil.show(FindPasswordActivity.this, "内容不能为空，请输入内容");
						}else{
							ToastUtil.show(FindPasswordActivity.this, "新密码不能为空，请输入新密码");
						}
					}else{
						ToastUtil.show(FindPasswordActivity.this, "验证码不能为空，请输入验证码");
					}
				}
				else{
					ToastUtil.show(FindPasswordActivity.this, "手机号不能为空，请输入手机号");
				}
			}
		}
	}
	
	/**
	 * Builds the fields for action 7 with the device id. The sign is the lowercase MD5 of the
	 * action number, then the time in seconds, then a fixed suffix. With time 42, the source is
	 * "742" followed by the suffix.
	 */
	public List<NameValuePair> buildInitParams(){
		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("action", "7"));
		params.add(new BasicNameValuePair("mechineid", AppSession.getInstance(this).getDeviceId()));
		params.add(new BasicNameValuePair("time", time+""));
		String signSource =  "7"+time+ "SIGN_SECRET_PLACEHOLDER";
		String sign = Md5Util.md5(signSource).toLowerCase();
		params.add(new BasicNameValuePair("sign", sign));
		return params;
	}
	
	public List<NameValuePair> buildPhoneCodeParams(String telephoneNum){
		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("action", "6"));
		params.add(new BasicNameValuePair("mode", "2"));
		params.add(new BasicNameValuePair("phoneno", telephoneNum));
		params.add(new BasicNameValuePair("time", time+""));
		// The sign source covers only the action number and time, not the phone number.
		String signSource =  "6"+time+ "SIGN_SECRET_PLACEHOLDER";
		String sign = Md5Util.md5(signSource).toLowerCase();
		params.add(new BasicNameValuePair("sign", sign));
		return params;
	}
	
	/**
	 * Action 8 sends the phone number, the SMS code and the new password. Its sign is built the
	 * same way, from "8" and the time.
	 */
	public List<NameValuePair> buildPhoneResetParams(String telephoneNum,String phoneCode,String password){
		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("action", "8"));
		params.add(new BasicNameValuePair("phoneno", telephoneNum));
		params.add(new BasicNameValuePair("code", phoneCode));
		params.add(new BasicNameValuePair("newpwd", password));
		params.add(new BasicNameValuePair("time", time+""));
		String signSource =  "8"+time+ "SIGN_SECRET_PLACEHOLDER";
		String sign = Md5Util.md5(signSource).toLowerCase();
		params.add(new BasicNameValuePair("sign", sign));
		return params;
	}
	
	/**
	 * Action 10 sends the device id, email and code. Its sign source starts with "10".
	 */
	public List<NameValuePair> buildEmailResetParams(String email, String code){
		long time = Calendar.getInstance().getTimeInMillis() / 1000;
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("action", "10"));
		params.add(new BasicNameValuePair("mechineid", AppSession.getInstance(this).getDeviceId()));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("time", time+""));
		String signSource =  "10"+time+ "SIGN_SECRET_PLACEHOLDER";
		String sign = Md5Util.md5(signSource).toLowerCase();
		params.add(new BasicNameValuePair("sign",sign));
		return params;
	}
	
	/**
	 * Starts the request thread, then shows progress. The url is passed both to the constructor
	 * and to setParams. The reply arrives on handler, tagged with sendCode.
	 */
	public void requestData(String url, int sendCode, String key, List<NameValuePair> values) {
		CheckCodeRequest request = new CheckCodeRequest(handler, url, sendCode, key);
		request.setParams(url, values);
		request.start();
		presenter.showProgress();
	}
	
}
