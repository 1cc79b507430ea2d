/*
 * Lets the user bind an account by phone number or by email, using two forms that take turns on
 * screen, and sends the chosen form's data as a registration request. When the screen opens it
 * asks the server for a machine id; the reply comes back through handler and is saved in
 * AppSession. Tapping the code button checks the phone number and requests a code; a successful
 * reply starts a 60-second countdown thread that updates the timer label on the UI thread.
 * loginType is set by the two switch layouts and decides which form submitRegistration reads. A
 * successful submit saves the user in AppSession and opens MainActivity or PlayActivity.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.piano.account.OnRegisterResponseListener;
import com.lorritix.piano.account.RegisterRequest;
import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.app.CommUrl;
import com.lorritix.piano.model.HeadInfo;
import com.lorritix.piano.model.UserInfo2;
import com.lorritix.piano.net.CheckCodeRequest;
import com.lorritix.piano.util.Md5Util;
import com.lorritix.piano.util.NetStatus;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.util.ValidationUtil;

public class BindingActivity extends MyBaseActivity implements View.OnClickListener {

	private ImageButton closeButton;
	private TextView doneText, titleText;
	EditText phoneInput, phoneCodeInput, phonePwdInput, emailInput,
			emailCodeInput, emailPwdInput;
	ImageView clearPhoneButton, clearPhoneCodeButton, clearPhonePwdButton,
			clearEmailButton, clearEmailPwdButton, clearEmailCodeButton;
	private RelativeLayout changeEmailLayout, changePhoneLayout; // 更换邮箱:更换手机
	private LinearLayout phoneParent, emailParent, emailSmsCodeLayout;
	TextView phoneTimerText, emailCodeText;
	Button getCodeButton;
	ImageView emailCodeImage;

	/*************************** 网络访问 *************************************/
	Context context;
	private String phoneLoginUrl = "http://api.piano-service.example/services/service6.ashx?action=3&logintype=1&phoneno=";
	private String emailLoginUrl = "http://api.piano-service.example/services/service6.ashx?action=3&logintype=2&email=";
	private String phoneCodeUrl = "http://api.piano-service.example/services/service2.ashx?action=6&mode=1&phoneno=";
	private String machineIdUrl = "http://api.piano-service.example/services/service2.ashx?action=7&mechineid=";

	/*************************** 初始化一些值 *******************************/
	// 获取验证码按钮的值
	int phoneRequestCode = 25;
	private int defaultTimeout = 30;
	/**
	 * Request code for the machine-id request; handler matches it as msg.arg1 value 34 and saves
	 * the returned string as the machine id.
	 */
	int machineRequestCode = 34;
	/**
	 * Request code kept for email requests; handler has no branch for arg1 27, so such a reply
	 * would be ignored.
	 */
	int emailRequestCode = 27;
	/**
	 * Seconds left on the resend timer. The countdown thread decrements it and a UI-thread
	 * runnable reads it, so a label can show a value a tick newer than the one that posted it.
	 */
	int countdownSeconds = 60;
	/**
	 * Holds the one live countdown thread. Starting a new countdown or destroying the activity
	 * interrupts it, and the thread then returns from its sleep.
	 */
	private Thread countdownThread;

	/***************************** Entity *********************************/
	private UserInfo2 settings = null;

	/**
	 * Either "phone" or "email"; the switch layouts set it, and submitRegistration treats any
	 * value other than "phone" as email.
	 */
	private String loginType = "phone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_binfing);
		initView();
		bindListeners();
		// Asks for the machine id right away. The id currently stored in the session goes into the
		// URL, and handler case 34 replaces it with the server's answer.
		sendRequest(buildMachineUrl(), machineRequestCode,
				AppConfig.requestType);

	}

	@Override
	protected void onDestroy() {
		if (countdownThread != null) {
			// Stops the countdown so it posts no more label updates after the activity is gone.
			countdownThread.interrupt();
		}
		super.onDestroy();
	}

	public String buildPhoneCodeUrl(String phone) {
		// The first argument to Md5Util.sign matches the action=6 value already in phoneCodeUrl;
		// the signature is appended directly after the phone number.
		return phoneCodeUrl + phone + Md5Util.sign("6", "");
	}

	public String buildMachineUrl() {
		// Reads the machine id held in AppSession; sign gets "7", which matches action=7 in
		// machineIdUrl.
		return machineIdUrl + AppSession.getInstance(this).getMachineId()
				+ Md5Util.sign("7", "");
	}
	
	@Override
	public void initView() {
		closeButton = (ImageButton) findViewById(R.id.register_close);
		doneText = (TextView) findViewById(R.id.register_done);
		phoneInput = (EditText) findViewById(R.id.register_phone_phonenum_input);
		titleText = (TextView) findViewById(R.id.tv_title);
		phoneCodeInput = (EditText) findViewById(R.id.register_phone_checkcode_input);

		phonePwdInput = (EditText) findViewById(R.id.register_phone_pwd_input);
		getCodeButton = (Button) findViewById(R.id.register_phone_getcheck_code_text); // 获取验证码的按钮
		phoneTimerText = (TextView) findViewById(R.id.register_phone_timer_text);
		changeEmailLayout = (RelativeLayout) findViewById(R.id.register_change_email);
		changePhoneLayout = (RelativeLayout) findViewById(R.id.register_change_phone);
		phoneParent = (LinearLayout) findViewById(R.id.register_phone_parent);
		emailParent = (LinearLayout) findViewById(R.id.register_email_parent);

		// 清除EditText中的内容
		clearPhoneButton = (ImageView) findViewById(R.id.clear1);
		clearPhoneCodeButton = (ImageView) findViewById(R.id.clear2);
		clearPhonePwdButton = (ImageView) findViewById(R.id.clear3);
		clearEmailButton = (ImageView) findViewById(R.id.clear4);
		clearEmailPwdButton = (ImageView) findViewById(R.id.clear5);
		clearEmailCodeButton = (ImageView) findViewById(R.id.clear6);
		emailCodeImage = (ImageView) findViewById(R.id.register_email_codeimage);
		emailCodeText = (TextView) findViewById(R.id.register_email_getcheck_code_text);

		emailSmsCodeLayout = (LinearLayout) findViewById(R.id.register_email_getsms_code);
		emailInput = (EditText) findViewById(R.id.register_email_emailnum_input);
		emailCodeInput = (EditText) findViewById(R.id.register_email_checkcode_input);
		emailPwdInput = (EditText) findViewById(R.id.register_email_pwd_input);
	}

	private void bindListeners() {
		// Each of the six watchers below works the same way: the field's clear icon is shown while
		// the field holds text and hidden once it is empty, so a clear icon only appears when
		// there is something to clear.
		phoneInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String p = phoneInput.getText().toString();
				if (p == null || p.isEmpty()) {
					clearPhoneButton.setVisibility(View.GONE);
				} else {
					clearPhoneButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		phoneCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String p = phoneCodeInput.getText().toString();
				if (p == null || p.isEmpty()) {
					clearPhoneCodeButton.setVisibility(View.GONE);
				} else {
					clearPhoneCodeButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		phonePwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String p = phonePwdInput.getText().toString();
				if (p == null || p.isEmpty()) {
					clearPhonePwdButton.setVisibility(View.GONE);
				} else {
					clearPhonePwdButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		emailInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String p = emailInput.getText().toString();
				if (p == null || p.isEmpty()) {
					clearEmailButton.setVisibility(View.GONE);
				} else {
					clearEmailButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		emailPwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String p = emailPwdInput.getText().toString();
				if (p == null || p.isEmpty()) {
					clearEmailPwdButton.setVisibility(View.GONE);
				} else {
					clearEmailPwdButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		emailCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String p = emailCodeInput.getText().toString();
				if (p == null || p.isEmpty()) {
					clearEmailCodeButton.setVisibility(View.GONE);
				} else {
					clearEmailCodeButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// All clicks go to onClick, which compares the view by identity against the fields set in
		// initView, so initView must run before this method.
		changePhoneLayout.setOnClickListener(this);
		changeEmailLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		doneText.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		clearPhoneButton.setOnClickListener(this);
		clearPhoneCodeButton.setOnClickListener(this);
		clearPhonePwdButton.setOnClickListener(this);

		clearEmailButton.setOnClickListener(this);
		clearEmailPwdButton.setOnClickListener(this);
		clearEmailCodeButton.setOnClickListener(this);

		emailSmsCodeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == closeButton) {
			// isShown also checks parent visibility. With only the phone form showing, close
			// finishes the screen; with the email form showing, close swaps back to the phone form
			// instead.
			if (phoneParent.isShown() && !emailParent.isShown()) {
				finish();
			} else if (!phoneParent.isShown() && emailParent.isShown()) {
				phoneParent.setVisibility(View.VISIBLE);
				emailParent.setVisibility(View.GONE);
			}
		}

		if (arg0 == doneText) {
			submitRegistration(loginType);
		}
		// Switching forms also switches loginType, so Done reads the fields of whichever form was
		// picked last.
		if (arg0 == changeEmailLayout) {
			if (phoneParent.isShown()) {

				phoneParent.setVisibility(View.GONE);
			}
			emailParent.setVisibility(View.VISIBLE);
			titleText.setText("邮箱账号绑定");
			loginType = "email";
		}
		if (arg0 == changePhoneLayout) {
			if (emailParent.isShown()) {
				emailParent.setVisibility(View.GONE);
			}
			phoneParent.setVisibility(View.VISIBLE);
			titleText.setText("手机账号绑定");
			loginType = "phone";
		}
		if (arg0 == getCodeButton) {
			String phone = phoneInput.getText().toString();
			// The phone number must be non-empty and pass ValidationUtil.isPhone before a code is
			// requested; each failure gets its own toast and sends nothing.
			if (phone != null && !phone.isEmpty()) {
				if (ValidationUtil.isPhone(phone)) {
					sendRequest(buildPhoneCodeUrl(phone), phoneRequestCode,
							AppConfig.requestType);
				} else {
					ToastUtil.show(this, "请输入正确的手机号码！");
				}
			} else {
				ToastUtil.show(this, "请先输入手机号码！");
			}

		}
		// Tapping the email code area re-requests the machine id, not a code; the reply goes
		// through handler case 34.
		if (arg0 == emailSmsCodeLayout) {
			sendRequest(buildMachineUrl(), machineRequestCode,
					AppConfig.requestType);
		} else if (arg0 == clearPhoneButton) {
			phoneInput.setText("");
		} else if (arg0 == clearPhoneCodeButton) {
			phoneCodeInput.setText("");
		} else if (arg0 == clearPhonePwdButton) {
			phonePwdInput.setText("");
		} else if (arg0 == clearEmailButton) {
			emailInput.setText("");
		} else if (arg0 == clearEmailPwdButton) {
			emailPwdInput.setText("");
		} else if (arg0 == clearEmailCodeButton) {
			emailCodeInput.setText("");
		}
	}

	/**
	 * Hides the request button and counts down from 60. For example, the first pass sets 59 and
	 * shows "59s", then sleeps one second; after 60 passes the value is 0, and that UI update
	 * shows the button again and hides the timer.
	 */
	public void startCountdown() {
		getCodeButton.setVisibility(View.GONE);
		if (!phoneTimerText.isShown()) {
			phoneTimerText.setVisibility(View.VISIBLE);
		}
		phoneTimerText.setText("60s后重新获取");
		// Reset before the old thread is interrupted, so a second code request always starts again
		// from 60.
		countdownSeconds = 60;
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		countdownThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (countdownSeconds > 0) {
					countdownSeconds--;
					runOnUiThread(new Runnable() {
						public void run() {
							phoneTimerText.setText(countdownSeconds
									+ "s后重新获取");
							if (countdownSeconds == 0) {
								getCodeButton.setVisibility(View.VISIBLE);
								phoneTimerText.setVisibility(View.GONE);
							}
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}

			}
		});
		countdownThread.start();
	}

	/**
	 * loginType only chooses which three fields are read. The username must then be a phone number
	 * or an email in either form, and type comes from the text itself: "2" if it is an email,
	 * otherwise "1".
	 */
	public void submitRegistration(String loginType) {
		String username = "";
		String password = "";
		String checkcode = "";
		String type = "";
		if (loginType != null && loginType.equals("phone")) {
			username = phoneInput.getText().toString();

			checkcode = phoneCodeInput.getText().toString();
			password = phonePwdInput.getText().toString();

		} else {
			username = emailInput.getText().toString();
			checkcode = emailCodeInput.getText().toString();
			password = emailPwdInput.getText().toString();

		}
		// All three fields must be non-empty to send. Otherwise the else branch names the first
		// empty one, in the order username, code, password.
		if (username != null && !username.isEmpty() && checkcode != null
				&& !checkcode.isEmpty() && password != null
				&& !password.isEmpty()) {
			if (ValidationUtil.isPhone(username)
					|| ValidationUtil.isEmail(username)) {
				if (ValidationUtil.isEmail(username)) {
					type = "2";
				} else if (ValidationUtil.isPhone(username)) {
					type = "1";
				}
				// 提交注册信息
				RegisterRequest registerRequest = new RegisterRequest();
				registerRequest
						.setListener(new OnRegisterResponseListener() {

							@Override
							public void onResponse(HeadInfo headInfo,
									UserInfo2 userInfo2) {

								if (headInfo.getStatusCode().equals(
										CommUrl.statusCodeSuccess)) {
									// userType comes from the server's username, not the form: 1
									// for a phone number, 2 for an email, and 3 if it is neither.
									int userType = 3;
									if (ValidationUtil
											.isPhone(userInfo2
													.getUserName())) {
										userType = 1;
									} else if (ValidationUtil
											.isEmail(userInfo2
													.getUserName())) {
										userType = 2;
									}
									// 保存用户信息
									AppSession appSession = AppSession
											.getInstance(BindingActivity.this);
									appSession.setUserInfo(userInfo2);
									appSession.setLoginState(true, userType, userInfo2
											.getUserName());
									// The setters above stage values in the session; commit is
									// called after them.
									appSession.commit();
									ToastUtil.show(
											BindingActivity.this,
											headInfo.getStatusInfo());
									// The "main" extra defaults to false, so a caller that does
									// not set it is sent on to PlayActivity.
									if (getIntent().getBooleanExtra(
											"main", false)) {
										Intent intent = new Intent(context,
												MainActivity.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent(context,
												PlayActivity.class);
										startActivity(intent);
									}

									finish();
								} else {
									if (headInfo.getStatusInfo() != null
											&& !headInfo.getStatusInfo()
													.isEmpty()) {
										ToastUtil.show(
												BindingActivity.this,
												headInfo.getStatusInfo());
									} else {
										ToastUtil.show(
												BindingActivity.this,
												"请求已完成，但失败:"
														+ headInfo.getStatusCode());
									}
								}
							}

							@Override
							public void requestError(String errorBizCode,
									String message) {
								ToastUtil.show(BindingActivity.this, message);
							}
						});
				try {
					// Any exception thrown while starting the request is reported as a toast
					// instead of being passed up.
					registerRequest.register(context, password, username, type,
							checkcode);
				} catch (Exception e1) {
					ToastUtil.show(BindingActivity.this, "请求失败");
				}

			} else {
				if (loginType != null && loginType.equals("phone")) {
					ToastUtil.show(BindingActivity.this, "请输入正确的手机号码！");
				} else {
					ToastUtil.show(BindingActivity.this, "请输入正确的邮箱！");
				}
			}
		} else {
			if (username != null && !username.isEmpty()) {
				if (checkcode != null && !checkcode.isEmpty()) {
					if (password != null && !password.isEmpty()) {
						ToastUtil.show(BindingActivity.this,
								"内容不能为空，请输入内容");
					} else {
						ToastUtil.show(BindingActivity.this,
								"密码不能为空，请输入密码");
					}
				} else {
					ToastUtil.show(BindingActivity.this,
							"验证码不能为空，请输入验证码");
				}

			} else {
				if (loginType != null && loginType.equals("phone")) {
					ToastUtil.show(BindingActivity.this,
							"手机号不能为空，请输入手机号码");
				} else {
					ToastUtil.show(BindingActivity.this, "邮箱不能为空，请输入邮箱");
				}
			}
		}
	}


	/**
	 * 发送请求，结果交给 handler 处理
	 */
	public void sendRequest(String url, int requestCode,
			String responseType) {
		// The request reports back as messages to handler: what 0 with the result in obj and the
		// request code in arg1, what 1 for a connection failure, what 2 for an error string.
		CheckCodeRequest checkCodeRequest = new CheckCodeRequest(handler, url,
				requestCode, responseType);
		checkCodeRequest.start();
	}

	
	/**
	 * 网络访问结果处理类
	 */
	Handler handler = new Handler() {
		// Created with no explicit Looper while the activity is being constructed, so it handles
		// messages on the main thread and can touch views.
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 0: {
					Object object = msg.obj;
					if (object == null) {
						// A null result is reported as a connection failure by posting message 1
						// back to this handler.
						this.sendEmptyMessage(1);
						// 连接不成功
						return;
					} else {
						switch (msg.arg1) {

						case 25: {
							// 手机登陆验证码
							if (object instanceof HeadInfo) {
								HeadInfo headInfo = (HeadInfo) object;
								if (headInfo.getStatusCode().equals(
										CommUrl.statusCodeSuccess)) {
									ToastUtil.show(BindingActivity.this,
											headInfo.getStatusInfo());
									// 开始读秒
									startCountdown();
								} else {
									String statusInfo = headInfo
											.getStatusInfo();
									if (statusInfo != null
											&& !statusInfo.isEmpty()) {
										ToastUtil.show(BindingActivity.this,
												statusInfo);
									} else {
										ToastUtil.show(BindingActivity.this,
												"请求已完成，但失败:"
														+ headInfo
																.getStatusCode());
									}
								}
							}
							break;
						}

						case 34: {
							// Only a String result is saved as the machine id; any other type is
							// ignored.
							if (object instanceof String) {
								AppSession appSession = AppSession
										.getInstance(BindingActivity.this);
								appSession.setMachineId((String) object);
								appSession.commit();
							}
							break;
						}
						default:
							break;
						}
						break;
					}
				}
				case 1: {
					// 没网的处理
					if (!NetStatus.isConnected(BindingActivity.this)) {
						ToastUtil.show(BindingActivity.this, "请链接网络");
					} else {
						ToastUtil.show(BindingActivity.this, "请求失败");
					}
					break;
				}
				case 2: {
					String errorInfo = (String) msg.obj;
					if (errorInfo != null && !errorInfo.isEmpty()) {
						// obj is expected as "code##message". "E1##Busy" splits into two parts and
						// shows "Busy". "E1##" becomes one part because split drops trailing empty
						// strings, and "a##b##c" has three parts; neither shows anything.
						String[] result = errorInfo.split("##");
						if (result != null && result.length == 2) {
							String message = result[1];
							if (message != null && !message.isEmpty()) {
								ToastUtil.show(BindingActivity.this, message);
							} else {
								ToastUtil.show(BindingActivity.this, "请求失败:"
										+ errorInfo);
							}
							break;
						}
					}
					break;
				}
				}
			}
		}
	};


}
