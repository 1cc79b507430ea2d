/*
 * Binds a new phone number in two steps: request an SMS code, then submit the number together with
 * that code. initView gives changePhoneCodeService and bindingPhoneService this activity as their
 * callback view, and both report back through @UiThread callbacks. A progress dialog covers the
 * code request. Only a successful request starts a 60-second countdown thread, whose ticks
 * mHandler turns into the wait label until the send button returns. A successful bind returns the
 * submitted number and the launching "type" to the caller with result code 10001.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.service.user.iview.IBindingPhoneView;
import com.lorritix.pianostave.service.user.iview.IChangPhoneCodeView;
import com.lorritix.pianostave.service.user.userimpl.BindingPhoneServiceImp;
import com.lorritix.pianostave.service.user.userimpl.ChangePhoneCodeServiceImp;
import com.lorritix.pianostave.service.user.userservice.BindingPhoneService;
import com.lorritix.pianostave.service.user.userservice.ChangePhoneCodeService;
import com.lorritix.pianostave.utils.CheckPhoneNumAndEmail;
import com.lorritix.pianostave.utils.LogUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_phonenumberedit)
public class ChangePhoneActivity extends BaseActivity implements
		IChangPhoneCodeView, IBindingPhoneView {
	private static final int changeInfo = 10001;
	@ViewById
	ImageButton back;
	@ViewById
	TextView submit;
	@ViewById
	Button smsCode;
	@ViewById
	EditText checkCode;
	@ViewById
	EditText phoneNumber;
	@ViewById
	TextView timeWait;
	@ViewById
	LinearLayout codeBg;
	@Bean(ChangePhoneCodeServiceImp.class)
	ChangePhoneCodeService changePhoneCodeService;
	@Bean(BindingPhoneServiceImp.class)
	BindingPhoneService bindingPhoneService;
	/**
	 * Tags countdown messages so that handleMessage and removeMessages act only on these ticks.
	 */
	private int Time_Wait = 10022;
	/**
	 * Written by both the UI thread, which sets 60, and the countdown thread, which decrements it.
	 */
	private int time;
	String type;
	private Thread countdownThread;
	private String submittedPhone;

	@Override
	@AfterViews
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
		}
		changePhoneCodeService.init(this);
		bindingPhoneService.init(this);
	}

	@Click(R.id.smsCode)
	public void smsCodeClick() {
		String pNumber = phoneNumber.getText().toString();

		if (TextUtils.isEmpty(pNumber)) {
			alertMessage("电话号码不能为空!");
		} else if (!CheckPhoneNumAndEmail.isMobileNumBing(pNumber)) {
			alertMessage("手机号码有误,请重输!");
		} else {
			// The dialog shown after the request is cancelled in both changPhoneCodeSuccess and
			// changPhoneCodeError.
			changePhoneCodeService.verificationCode(pNumber);
			showLoadDataProgressDialog();
		}
	}

	/**
	 * Hides the send button and shows "(60s)…". The thread then posts 59 down to 1, which update
	 * the label, and 0 and -1, which both restore the button, so it returns after about 60 s.
	 */
	private void changeCodeState() {
		codeBg.setBackgroundResource(R.drawable.bg_shape2);
		smsCode.setVisibility(View.GONE);
		timeWait.setVisibility(View.VISIBLE);
		time = 60;
		timeWait.setText("(" + time + "s)后重新发送");
		countdownThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Any exception, including the interrupt sent from onDestroy during sleep, ends
				// the loop without logging.
				try {
					while (time >= 0) {
						time--;
						Thread.sleep(1000);
						Message message = new Message();
						message.what = Time_Wait;
						message.arg1 = time;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {

				}
			}
		});
		countdownThread.start();
	}

	@Override
	@Click(R.id.back)
	public void backClick() {
		finish();
	}

	@Click(R.id.submit)
	public void submitClick() {
		String pNumber = phoneNumber.getText().toString();
		String code = checkCode.getText().toString();
		// Unlike smsCodeClick, this checks only that both fields are non-empty, not the number's
		// format.
		if (TextUtils.isEmpty(pNumber)) {
			alertMessage("电话号码不能为空!");
		} else if (TextUtils.isEmpty(code)) {
			alertMessage("验证码不能为空");
		} else {
			// The number is kept here so the result reports what was actually sent, even if the
			// field is edited before the reply.
			submittedPhone = pNumber;
			bindingPhoneService.visitLogin(pNumber, code);
		}
	}

	@UiThread
	@Override
	public void bindingPhoneSuccess(JSONObject response) {
		LogUtils.println("绑定手机成功" + response.toString());
		alertMessage("绑定成功");
		// newChang is the number that was submitted for binding.
		Intent intent = new Intent(this, PersonInfoActivity_.class);
		intent.putExtra("changeType", type);
		intent.putExtra("newChang", submittedPhone);
		setResult(changeInfo, intent);
		finish();
	}

	@UiThread
	@Override
	public void bindingPhoneError(String msg) {
		LogUtils.println("绑定手机绑定失败" + msg.toString());
		alertMessage(msg.toString());
	}

	@UiThread
	@Override
	public void changPhoneCodeSuccess(JSONObject response) {
		alertMessage("获取验证码成功");
		// The countdown starts only after a successful request, so a failed one leaves the send
		// button usable.
		changeCodeState();
		cancelLoadDataProgressDialog();
	}

	@UiThread
	@Override
	public void changPhoneCodeError(String msg) {
		alertMessage(msg.toString());
		cancelLoadDataProgressDialog();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == Time_Wait) {
				// A positive arg1 updates the wait text. 0 or -1 shows smsCode again, hides the
				// label and restores bg_shape1.
				if (msg.arg1 > 0) {
					timeWait.setText("(" + msg.arg1 + "s)后重新发送");
				} else {
					smsCode.setVisibility(View.VISIBLE);
					timeWait.setVisibility(View.GONE);
					codeBg.setBackgroundResource(R.drawable.bg_shape1);
				}
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Dismisses any open dialog, interrupts the countdown thread and drops queued ticks, so no
		// view of this screen changes after it is destroyed.
		cancelLoadDataProgressDialog();
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		mHandler.removeMessages(Time_Wait);

	}

}
