/*
 * Lets the user edit an email address and sends it back with the rest of the profile through
 * AddressUpdateRequest. onCreate reads the email and the other profile fields from intent extras,
 * then initView binds the widgets and setupViews fills the field, attaches listeners and schedules
 * a 500 ms timer task. onDestroy cancels that timer. onClick routes taps: back finishes, clear
 * empties the field, and submit refuses an empty field before submitEmail sends the update, whose
 * reply goes to EmailUpdateCallback.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.pianostave.R;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.request.AddressUpdateRequest;

import java.util.Timer;

public class EmailEditActivity  extends BaseActivity implements View.OnClickListener {
	/**
	 * Profile values copied from the intent extras. They are sent again unchanged next to the new
	 * email, because the update request carries every profile field.
	 */
	private String nickname;
	private String realName;
	private String gender;
	String email;
	private String phoneNo;
	private String address;
	Context context;
	EditText emailInput;
	ImageView clearIcon;
	private TextView submitView;
	private ImageButton backButton;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emailedit);
		// Extras must be read before setupViews, which writes email into the input and tests it
		// for emptiness.
		email = getIntent().getStringExtra("Email");
		nickname = getIntent().getStringExtra("nickname");
		realName = getIntent().getStringExtra("realname");
		phoneNo = getIntent().getStringExtra("phoneno");
		gender = getIntent().getStringExtra("gender");
		address = getIntent().getStringExtra("address");
		initView();
		setupViews();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void initView() {
		context = this;
		backButton = (ImageButton) findViewById(R.id.back);
		submitView = (TextView) findViewById(R.id.submit);
		emailInput = (EditText) findViewById(R.id.emailAddress);
		clearIcon = (ImageView) findViewById(R.id.clear);
	}

	private void setupViews() {
		emailInput.setText(email);
		// The clear icon starts hidden only when the passed email is empty.
		if (email.equals("")) {
			clearIcon.setVisibility(View.INVISIBLE);
		} else
			clearIcon.setVisibility(View.VISIBLE);
		// 自动弹出输入键盘
		emailInput.requestFocus();
		// The task runs 500 ms after the focus request. Keeping the Timer in a field lets
		// onDestroy cancel a task that is still pending.
		timer = new Timer();
		timer.schedule(new EmailEditTimerTask(this), 500);
		emailInput.addTextChangedListener(new EmailTextWatcher(this));

		backButton.setOnClickListener(this);
		submitView.setOnClickListener(this);
		clearIcon.setOnClickListener(this);
	}
	
	private void submitEmail() {
		// Re-read the field so that email holds exactly what is submitted.
		email = emailInput.getText().toString();
		String deviceId = AppSession.getInstance(context).getDeviceId();
		// Any gender value other than "0" is sent as "1". For example, "2" or "" becomes "1".
		if(gender.equals("0")){
			gender="0";
		}
		else
			gender="1";
		AddressUpdateRequest requestPlayRank = new AddressUpdateRequest();
		requestPlayRank.setCallback(new EmailUpdateCallback(this));
		try {
			requestPlayRank.send(UserSession.getInstance().getUserId(), nickname, realName, phoneNo, gender, email, address, UserSession.getInstance().getToken(), deviceId);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == submitView) {
			// An empty field shows a toast and sends nothing.
			if(emailInput.getText().toString().equals("")){
				Toast.makeText(context, "邮箱地址不能为空", Toast.LENGTH_SHORT).show();
			}else{
				submitEmail();
			}
		} else if (v == clearIcon) {
			emailInput.setText("");
		}
	}

}
