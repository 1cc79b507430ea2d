/*
 * Edits the phone number, with an SMS code check. The old number and the other profile fields come
 * as intent extras from the profile screen. The send-code button asks PhoneVerifyApi to text a
 * code to the typed number. Submit refuses an empty number or code and then asks PhoneVerifyApi to
 * verify them. saveProfile sends the full profile with the typed number through
 * AddressUpdateRequest.updateUserInfo; replies go to SmsCallback, VerifyCallback and SaveCallback,
 * while SmsHandler and the countdown classes update the screen.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.request.AddressUpdateRequest;
import com.lorritix.piano.request.PhoneVerifyApi;
import com.lorritix.pianostave.R;

import java.util.Timer;

public class PhoneNumberEditActivity extends BaseActivity implements View.OnClickListener {
	Context context;
	private TextView submitView;
	ImageView clearPhoneButton;
	ImageView clearCodeButton;
	private ImageButton backButton;
	EditText phoneInput;
	EditText codeInput;
	Button sendCodeButton;
	TextView countdownText;
	/**
	 * The number passed in, compared with the typed one in verifyAndSubmit.
	 */
	String phoneNumber;

	private String nickName;
	private String realName;
	private String gender;
	private String email;
	private String address;
	int countdownSeconds;
	Handler handler = new SmsHandler(this);
	int pickerMode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonenumberedit);
		
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		   nickName = getIntent().getStringExtra("nickname");
		   realName = getIntent().getStringExtra("realname");
		   gender = getIntent().getStringExtra("gender");
		   email = getIntent().getStringExtra("email");
		   address = getIntent().getStringExtra("address");
		initView();
		setupViews();
	}

	@Override
	public void initView() {
		context = this;
		submitView = (TextView) findViewById(R.id.submit);
		backButton = (ImageButton) findViewById(R.id.back);
		clearPhoneButton = (ImageView) findViewById(R.id.clear1);
		clearCodeButton = (ImageView) findViewById(R.id.clear2);
		phoneInput = (EditText) findViewById(R.id.phoneNumber);
		sendCodeButton = (Button) findViewById(R.id.smsCode);
		codeInput = (EditText) findViewById(R.id.checkCode);
		countdownText = (TextView) findViewById(R.id.timeWait);
	}

	private void setupViews() {
		phoneInput.setText(phoneNumber);
		// The clear button is visible only when the starting number is non-empty; the text
		// watchers attached below react to later edits.
		if (phoneNumber.equals(""))
			clearPhoneButton.setVisibility(View.INVISIBLE);
		else
			clearPhoneButton.setVisibility(View.VISIBLE);

		phoneInput.requestFocus();
		Timer timeTimer = new Timer();
		// CountdownTask runs once on a Timer background thread, 500 ms after the views are set up.
		timeTimer.schedule(new CountdownTask(this), 500L);
		phoneInput.addTextChangedListener(new PhoneTextWatcher2(this));
		codeInput.addTextChangedListener(new CodeTextWatcher(this));
		backButton.setOnClickListener(this);
		submitView.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		clearPhoneButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);
	}

	private String getToken() {
		return UserSession.getInstance().getToken();
	}

	private String getUserId() {
		return UserSession.getInstance().getUserId();
	}

	/**
	 * Swaps the send button for the countdown label, starting at 60 so the label reads
	 * "(60s)后重新发送", and runs CountdownRunnable2 on a new thread.
	 */
	final void startCountdown() {
		this.sendCodeButton.setVisibility(View.GONE);
		this.countdownText.setVisibility(View.VISIBLE);
		this.countdownSeconds = 60;
		this.countdownText.setText("(" + this.countdownSeconds + "s)后重新发送");
		new Thread(new CountdownRunnable2(this)).start();
	}

	private void sendSmsCode() {
		// The code goes to the number currently typed, not the one passed in. Exceptions at call
		// time are dropped.
		String phoneNumber = phoneInput.getText().toString();
		PhoneVerifyApi phoneApi = new PhoneVerifyApi();
		phoneApi.setListener(new SmsCallback(this));
		try {
			phoneApi.sendSmsCode(getToken(), getUserId(), phoneNumber,
					AppSession.getInstance(context).getSessionId());
		} catch (Exception e) {
		}
	}

	private void verifyAndSubmit() {
		String phoneNumber = phoneInput.getText().toString();
		String checkCode = codeInput.getText().toString();
		// An unchanged number with an empty code closes the screen with no request. Otherwise the
		// typed number and code go to verifyCode together with the session id.
		if ((phoneNumber.equals(this.phoneNumber)) && (checkCode.equals(""))) {
			finish();
		} else {
			PhoneVerifyApi phoneApi = new PhoneVerifyApi();
			phoneApi.setListener(new VerifyCallback(this));
			try {
				phoneApi.verifyCode(phoneNumber, checkCode,AppSession.getInstance(context).getSessionId());
			} catch (Exception e) {
			}
		}
	}

	final void saveProfile() {
		// Stores the typed number, then sends it with the other fields exactly as received from
		// the intent.
		this.phoneNumber = phoneInput.getText().toString();
		String loginSessionId = AppSession.getInstance(context).getSessionId();

		 // Gender "0" is kept, and any other value, including an empty one, becomes "1".
		 if(gender.equals("0"))
			    gender = "0";
			   else
			    gender = "1";
		
		AddressUpdateRequest userProfileApi = new AddressUpdateRequest();
		userProfileApi.setListener(new SaveCallback(this));
		try {
			userProfileApi.updateUserInfo(UserSession.getInstance().getToken(), nickName,
			     realName, phoneNumber, gender,
			     email, address, UserSession
			       .getInstance().getUserId(), loginSessionId);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v == clearPhoneButton)
			phoneInput.setText("");
		else if (v == clearCodeButton)
			codeInput.setText("");
		else if (v == backButton) {
			finish();
		} else if (v == submitView) {
			// Both inputs must be non-empty before verifyAndSubmit runs, so a blank code never
			// reaches it from this button.
			if (this.phoneInput.getText().toString().equals("")) {
				Toast.makeText(context, "手机号码不能为空", 0).show();
				return;
			}
			if (this.codeInput.getText().toString().equals("")) {
				Toast.makeText(context, "验证码不能为空", 0).show();
				return;
			}
			verifyAndSubmit();
		} else if (v == sendCodeButton)
			sendSmsCode();
	}

}
