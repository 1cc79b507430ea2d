/*
 * Binds an account to either a phone number or an email address, switching between two input
 * panels and sending the chosen fields to bindingOkService with logintype "1" or "2". initView
 * gives the three injected services this activity as their callback view, and their replies come
 * back through the view-interface methods, most of them moved to the UI thread by @UiThread.
 * Asking for an SMS code starts a background thread that counts down once a second and posts each
 * tick to mHandler, which updates the label or re-enables the button. onDestroy stops that thread,
 * drops queued ticks and closes the email code helper. A successful bind stores the returned
 * account data in AppSharePreference before the chat login or registration and finish.
 */
package com.lorritix.pianostave.activity.user;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.chat.RegistHXService;
import com.lorritix.pianostave.service.user.iview.IBindingOkView;
import com.lorritix.pianostave.service.user.iview.IGetEmailCodeView;
import com.lorritix.pianostave.service.user.iview.IVerificationCodeView;
import com.lorritix.pianostave.service.user.userimpl.BindingOkServiceImp;
import com.lorritix.pianostave.service.user.userimpl.GetEmailCodeServiceImp;
import com.lorritix.pianostave.service.user.userimpl.VerificationCodeServiceImp;
import com.lorritix.pianostave.service.user.userservice.BindingOkService;
import com.lorritix.pianostave.service.user.userservice.GetEmailCodeService;
import com.lorritix.pianostave.service.user.userservice.VerificationCodeService;
import com.lorritix.pianostave.utils.CheckPhoneNumAndEmail;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.SetEmailCode;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.ClearEditText;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_binfing)
public class BindingActivity extends BaseActivity implements
		IVerificationCodeView, IBindingOkView, IGetEmailCodeView {
	@ViewById
	TextView tv_title;
	@ViewById
	LinearLayout register_email_parent;
	@ViewById
	LinearLayout register_phone_parent;
	@ViewById
	ClearEditText register_phone_phonenum_input;
	@ViewById
	ClearEditText register_phone_pwd_input;
	@ViewById
	TextView register_phone_email_text;
	@ViewById
	ClearEditText register_phone_checkcode_input;
	@ViewById
	TextView register_phone_getcheck_code_text;
	@ViewById
	LinearLayout phone_bg;
	@ViewById
	TextView register_phone_timer_text;

	@Bean(VerificationCodeServiceImp.class)
	VerificationCodeService verificationCodeService;
	@Bean(BindingOkServiceImp.class)
	BindingOkService bindingOkService;
	@Bean(GetEmailCodeServiceImp.class)
	GetEmailCodeService getEmailCodeService;

	@ViewById
	ClearEditText register_email_emailnum_input;
	@ViewById
	ClearEditText register_email_pwd_input;
	@ViewById
	ImageView register_email_codeimage;
	Bitmap codeBitmap;
	@ViewById
	TextView register_email_getcheck_code_text;
	@ViewById
	ClearEditText register_email_checkcode_input;
	@ViewById
	RelativeLayout register_change_email;
	@ViewById
	RelativeLayout register_change_phone;
	@ViewById
	ImageButton register_close;
	@ViewById
	TextView register_done;
	/**
	 * Tags countdown messages so that handleMessage and removeMessages in onDestroy act only on
	 * these ticks.
	 */
	private int timerWhat = 27;
	/**
	 * Shared between the countdown thread, which decrements it, and changePhoneCodeState, which
	 * resets it before each new thread.
	 */
	private int time = 60;
	private Thread timerThread;
	private String type = "phone";
	/**
	 * "1" makes register read and check the phone panel, and "2" the email panel. Only the two
	 * panel-switch methods change it.
	 */
	String logintype = "1";
	SetEmailCode setEmailCode;

	@AfterViews
	@Override
	protected void initView() {
		// Each service needs this activity as its view before it can send a request, because its
		// results come back only through the callbacks below.
		verificationCodeService.init(this);
		bindingOkService.init(this);
		getEmailCodeService.init(this);
		// Requests an email code image at once, so one is ready when the email panel is shown. The
		// argument is passed through unchanged, as in the two click handlers below.
		getEmailCodeService.getEmailCode("7");
		setEmailCode = new SetEmailCode(register_email_getcheck_code_text,
				register_email_codeimage);
	}

	@Click(R.id.register_close)
	public void close() {
		finish();
	}
 

	@Click(R.id.register_phone_getcheck_code_text)
	public void verificationCode() {
		String number = register_phone_phonenum_input.getText().toString();
		if (TextUtils.isEmpty(number)) {
			alertMessage("请输入手机号码!");
		} else if (!CheckPhoneNumAndEmail.isMobileNumBing(number)) {
			alertMessage("手机号码有误,请重输!");
			register_phone_phonenum_input.setText("");
		} else {
			// The cooldown starts before the request is sent, so the button stays disabled for the
			// full minute even if verificationCodeError fires.
			changePhoneCodeState();
			// The service receives the number with getPhoneNumber's suffix, while the checks above
			// ran on the bare input.
			verificationCodeService.verificationCode(getPhoneNumber(number));
		}
	}

	/**
	 * Shows "(60s)", then disables the code button and its background until mHandler gets a tick
	 * of 0 or less. A number that fails the checks in verificationCode never reaches this method.
	 */
	public void changePhoneCodeState() {
		phone_bg.setBackgroundResource(R.drawable.bg_shape2);
		phone_bg.setEnabled(false);
		register_phone_getcheck_code_text.setEnabled(false);
		if (!register_phone_timer_text.isShown()) {
			register_phone_timer_text.setVisibility(View.VISIBLE);
		}
		register_phone_timer_text.setText("(60s)");
		// Resets the shared counter, so each countdown starts at 60.
		time = 60;
		timerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Trace from 60: the loop decrements before sleeping, so it posts 59, 58 … 1,
					// which update the label, then 0 and -1, which both run the reset branch. That
					// gives 61 ticks, and the button returns after about 60 s.
					while (time >= 0) {
						time--;
						Thread.sleep(1000);
						Message msg = Message.obtain();
						msg.what = timerWhat;
						msg.arg1 = time;
						mHandler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					// An interrupt from onDestroy usually lands in sleep, ends the loop here and
					// is only logged.
					LogUtils.outException(e);
				}
			}
		});
		timerThread.start();
	}

	@Click(R.id.register_done)
	public void register() {
		// The three values start empty and are filled only in the branch that matches logintype.
		String phoneNumOrEmail = "";
		String checkCode = "";
		String passWord = "";
		// Checks run in order and stop at the first failure. The phone branch checks the code
		// before the password and the email branch checks the password first, so with both empty
		// the alert differs by mode.
		if ("1".equals(logintype)) {
			phoneNumOrEmail = register_phone_phonenum_input.getText().toString();
			checkCode = register_phone_checkcode_input.getText().toString();
			passWord = register_phone_pwd_input.getText().toString();

			if (TextUtils.isEmpty(phoneNumOrEmail)) {
				alertMessage("电话号码不能为空!");
				return;
			}
			if (!CheckPhoneNumAndEmail.isMobileNumBing(phoneNumOrEmail)) {
				alertMessage("手机号码有误,请重输!");
				return;
			}
			if (TextUtils.isEmpty(checkCode)) {
				alertMessage("请输入验证码!");
				return;
			}
			if (TextUtils.isEmpty(passWord)) {
				alertMessage("请输入密码!");
				return;
			}
		} else if ("2".equals(logintype)) {
			phoneNumOrEmail = register_email_emailnum_input.getText().toString();
			checkCode = register_email_checkcode_input.getText().toString();
			passWord = register_email_pwd_input.getText().toString();
			if (TextUtils.isEmpty(phoneNumOrEmail)) {
				alertMessage("邮箱不能为空!");
				return;
			}
			if (!CheckPhoneNumAndEmail.isEmail(phoneNumOrEmail)) {
				alertMessage("邮箱有误,请重输!");
				return;
			}
			if (TextUtils.isEmpty(passWord)) {
				alertMessage("请输入密码!");
				return;
			}
			if (TextUtils.isEmpty(checkCode)) {
				alertMessage("请输入验证码!");
				return;
			}
		}
		// The same four arguments serve both modes, and logintype says which input phoneNumOrEmail
		// came from.
		bindingOkService
				.visitLogin(passWord, phoneNumOrEmail, logintype, checkCode);
	}

	/**
	 * The click on register_change_phone shows the email panel and sets logintype "2", and
	 * register_change_email does the reverse. register therefore always reads the panel that is
	 * visible.
	 */
	@Click(R.id.register_change_phone)
	public void changToEmail() {
		if (register_phone_parent.isShown()) {
			register_phone_parent.setVisibility(View.GONE);
		}
		register_email_parent.setVisibility(View.VISIBLE);
		tv_title.setText("邮箱账号绑定");
		logintype = "2";
		type = "email";
	}

	@Click(R.id.register_change_email)
	public void changToPhone() {
		if (register_email_parent.isShown()) {
			register_email_parent.setVisibility(View.GONE);
		}
		register_phone_parent.setVisibility(View.VISIBLE);
		tv_title.setText("手机账号绑定");
		logintype = "1";
		type = "phone";
	}

	@Click(R.id.register_email_getcheck_code_text)
	public void getEmailCode() {
		getEmailCodeService.getEmailCode("7");
	}

	/**
	 * Tapping the code image asks for a new one, the same as tapping the text.
	 */
	@Click(R.id.register_email_codeimage)
	public void getEmailCode1() {
		getEmailCodeService.getEmailCode("7");
	}

	/**
	 * Returns the number followed by whatever EncryptionMD5.urlMd5 yields for these fixed
	 * arguments.
	 */
	public String getPhoneNumber(String phoneNumber) {
		return phoneNumber + EncryptionMD5.urlMd5("6", "");
	}

	@UiThread
	@Override
	public void verificationCodeSuccess(JSONObject response) {
		LogUtils.println("获取验证码成功" + response.toString());
		alertMessage("验证码发送成功");
	}

	@UiThread
	@Override
	public void verificationCodeError(String msg) {
		LogUtils.println("获取验证码失败" + msg.toString());
		alertMessage(msg.toString());
	}

	@UiThread
	@Override
	public void bindingSuccess(JSONObject response) {
		// 绑定成功，将数据写入本地
		LogUtils.println("绑定成功" + response.toString());
		// This callback also runs when the server refuses the bind. Only state "0" stores data and
		// finishes, and message is alerted in both cases.
		String state = TypeUtils.getJsonString(response, "state");
		String message = TypeUtils.getJsonString(response, "message");
		if ("0".equals(state)) {
			JSONObject data = TypeUtils.getJsonObject(response, "data");
			AppSharePreference.storeAccountid(TypeUtils.getJsonString(data,
					"accountid"));
			AppSharePreference.storeAccountName(TypeUtils.getJsonString(data,
					"accountName"));
			// accountName is stored both as the account name and as the user name.
			AppSharePreference.storeUserName(TypeUtils.getJsonString(data,
					"accountName"));
			AppSharePreference.storeToken(TypeUtils.getJsonString(data, "token"));
			AppSharePreference.storeHeadImageUrl(TypeUtils.getJsonString(data,
					"uavatar"));
			AppSharePreference.storeGoldBean(TypeUtils.getJsonString(data,
					"goldbean"));
			AppSharePreference.storePermissions(TypeUtils.getJsonString(data,
					"permissions"));
			AppSharePreference.storeUserState("2");
			// If the Login singleton already holds a non-empty user name, it logs in again with
			// its stored name and password. Otherwise it registers through RegistHXService with
			// the account id and token stored just above, which is why the stores must come first.
			Login login = Login.getInstance();
			if (login.getUserName() != null && !"".equals(login.getUserName())) {
				login.login(login.getUserName(), login.getPassword());
			} else {
				RegistHXService registhx = new RegistHXService(this, new Handler());
				registhx.regist(AppSharePreference.getAccountid(), AppSharePreference.getToken());
			}
			// alertMessage below still runs after finish, so the success message is also shown.
			finish();
		}
		alertMessage(message);
	}

	@UiThread
	@Override
	public void bindingError(String msg) {
		// 绑定失败，提示错误信息
		LogUtils.println("绑定失败" + msg.toString());
		alertMessage(msg.toString());
	}

	@UiThread
	@Override
	public void getEmailCodeSuccess(JSONObject responseString) {
		// Guards against a reply handled before initView has assigned setEmailCode.
		if (setEmailCode != null) {
			setEmailCode.loadData(responseString);
		}
	}

	@Override
	public void getEmailCodeError(String msg) {
		LogUtils.println("邮箱验证码失败" + msg.toString());
	}

	@Override
	protected void onDestroy() {
		if (setEmailCode != null) {
			setEmailCode.close();
		}
		// Interrupting wakes the sleeping countdown thread, and removeMessages drops ticks already
		// queued, so the handler stops changing this screen's views.
		if (timerThread != null) {
			timerThread.interrupt();
		}
		mHandler.removeMessages(timerWhat);
		super.onDestroy();
	}

	/**
	 * This handler is created with the activity on the main thread, so handleMessage runs there.
	 * That is why the countdown thread posts ticks here instead of changing views itself.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == timerWhat) {
				// A positive arg1 shows the seconds left. 0 or -1 restores bg_shape1 and
				// re-enables both the background and the code text.
				if (msg.arg1 > 0) {
					register_phone_timer_text.setText("(" + msg.arg1 + "s)");

				} else {
					phone_bg.setBackgroundResource(R.drawable.bg_shape1);
					register_phone_timer_text.setVisibility(View.GONE);
					phone_bg.setEnabled(true);
					register_phone_getcheck_code_text.setEnabled(true);
				}
			}

		}

	};
}
