/*
 * Lets the user edit an address and send it to the server along with profile fields taken from the
 * launching Intent. onCreate reads the extras first, then initView finds the views, then
 * initListeners fills the input and binds the handlers, so the extras must already be set when
 * that last call runs. The map button opens ChooseMapPointActivity for a result, and the returned
 * choice goes back into the input. Submitting builds an AddressUpdateRequest whose outcome goes to
 * AddressSubmitCallback.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.user.UserSession;
import com.lorritix.piano.request.AddressUpdateRequest;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.pianostave.R;

import java.util.Timer;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

	Context context;

	private ImageButton backButton;
	private TextView submitButton;
	private ImageButton mapButton;
	EditText addressInput;
	ImageView clearButton;

	String address;

	private String nickname;
	private String realName;
	private String phoneNumber;
	private String gender;
	private String email;

	/**
	 * onActivityResult matches on this same value, so the launch and the check must use it
	 * together.
	 */
	private int mapRequestCode = 2;

	private String latitude = "0";
	private String longitude = "0";

	private Timer resumeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressedit);

		address = getIntent().getStringExtra("Address");
		nickname = getIntent().getStringExtra("nickname");
		realName = getIntent().getStringExtra("realname");
		phoneNumber = getIntent().getStringExtra("phoneno");
		gender = getIntent().getStringExtra("gender");
		email = getIntent().getStringExtra("email");

		initView();
		initListeners();
	}

	@Override
	public void initView() {
		context = AddressEditActivity.this;
		backButton = (ImageButton) findViewById(R.id.back);
		addressInput = (EditText) findViewById(R.id.address);
		submitButton = (TextView) findViewById(R.id.submit);
		clearButton = (ImageView) findViewById(R.id.clear);
		mapButton = (ImageButton) findViewById(R.id.gotoMap);
	}

	private void initListeners() {
		addressInput.setText(address);

		// The clear button starts hidden when the address passed in is empty.
		if (address.equals("")) {
			clearButton.setVisibility(View.INVISIBLE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}

		addressInput.requestFocus();
		// Runs AddressFocusTask 500 ms later on a separate Timer thread.
		new Timer().schedule(new AddressFocusTask(this), 500);

		// 监听地址输入框
		addressInput.addTextChangedListener(new AddressTextWatcher(this));

		// 为各按钮注册监听事件
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		addressInput.requestFocus();
		resumeTimer = new Timer();
		// A new Timer on each resume is kept in resumeTimer so that onPause can cancel it, and the
		// task does not fire once the screen is paused.
		resumeTimer.schedule(new AddressResumeTask(this), 500);

	}

	@Override
	protected void onPause() {
		if (resumeTimer != null) {
			resumeTimer.cancel();
			resumeTimer = null;
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any Intent returned for the map request is taken as a
		// choice.
		if (requestCode == mapRequestCode && data != null) {
			// The address text comes from PrefsUtil.getChosenAddress, while the coordinates come
			// from the result Intent's extras.
			addressInput.setText((String) PrefsUtil.getChosenAddress());

			latitude = data.getStringExtra("latitude");
			longitude = data.getStringExtra("longitude");

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submitAddress() {
		address = addressInput.getText().toString();
		String userToken = AppSession.getInstance(context).getUserToken();

		// Any gender value other than "0" is sent as "1"; for example "2" becomes "1".
		if (gender.equals("0")) {
			gender = "0";
		} else {
			gender = "1";
		}

		AddressUpdateRequest addressRequest = new AddressUpdateRequest();
		addressRequest.setListener(new AddressSubmitCallback(this));
		try {
			// Two tokens are passed: the session token from UserSession and the user token read
			// from AppSession above.
			addressRequest.submit(UserSession.getInstance().getUserId(), nickname, realName, phoneNumber, gender,
					email, address, UserSession.getInstance().getToken(), userToken);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		} else if (v == clearButton) {
			addressInput.setText("");
		} else if (v == submitButton) {
			// Only an exactly empty string is refused, so text made only of spaces still reaches
			// submitAddress.
			if (addressInput.getText().toString().equals("")) {
				Toast.makeText(context, "家庭地址不能为空", Toast.LENGTH_SHORT).show();
			} else {
				submitAddress();
			}
		} else if (v == mapButton) {
			Intent intent = new Intent();
			intent.setClass(context, ChooseMapPointActivity.class);
			startActivityForResult(intent, mapRequestCode);
		}
	}

}
