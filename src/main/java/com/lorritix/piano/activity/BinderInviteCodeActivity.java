/*
 * Lets a user submit an invite code together with the account id and token from the launching
 * intent. onCreate reads those extras and wires both buttons, and a register click runs
 * submitCode. submitCode checks the code, shows a loading dialog, builds the request URL and
 * starts an InviteRequestTask that carries this activity's handler. handleResponse takes a result:
 * it closes the loading dialog, saves session data on success and shows the server's message.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.app.AppConstants;
import com.lorritix.piano.model.ApiResponse;
import com.lorritix.piano.task.InviteRequestTask;
import com.lorritix.piano.util.CryptoUtil;
import com.lorritix.piano.util.DialogUtil;
import com.lorritix.piano.util.SessionUtil;
import com.lorritix.pianostave.R;

public class BinderInviteCodeActivity extends Activity implements View.OnClickListener {

	private Button registerButton, closeButton;

	private EditText inviteCodeInput;

	private String baseUrl = "http://api.service.example/services/service5.ashx?action=1&mechineid=";

	private String accountId = null;

	private String token = null;

	private Handler handler = new InviteHandler(this);

	boolean codeValid;

	/**
	 * The invite code reaching here from submitCode has already passed isValidCode, so it holds
	 * only letters, digits and underscores. The CryptoUtil.sign suffix is computed from "1",
	 * matching action=1 in baseUrl, and the account id.
	 */
	public String buildInviteUrl(String accountid, String token, String invitecode) {
		StringBuilder sb = new StringBuilder();
		sb.append(baseUrl);
		sb.append(AppConfig.getInstance(this).getMachineId());
		sb.append("&accountid=");
		sb.append(accountid);
		sb.append("&token=");
		sb.append(token);
		sb.append("&invitecode=");
		sb.append(invitecode);
		sb.append(CryptoUtil.sign("1", accountid));
		return sb.toString();
	}

	/**
	 * Passed unchanged to InviteRequestTask by submitCode.
	 */
	int requestTimeout = 30;

	public void bindViews() {
		registerButton = (Button) findViewById(R.id.binderinvitecode_register);
		closeButton = (Button) findViewById(R.id.binderinvitecode_close);
		inviteCodeInput = (EditText) findViewById(R.id.binder_invitecode_input);
		registerButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	/**
	 * A null response only closes the loading dialog. Session data is saved only when the code is
	 * "0" and the message contains the expected success text, but the message is shown in every
	 * non-null case.
	 */
	public void handleResponse(ApiResponse response) {
		DialogUtil.dismissLoading();
		if (response != null) {
			if (response.getCode().equals("0") && response.getMessage().contains("输入成功")) {
				SessionUtil.save(response.getData());
			}
			DialogUtil.showMessage(this, response.getMessage());
		}
	}

	public void sendRequest(String url, int requestTimeout, String requestId) {
		new InviteRequestTask(handler, url, requestTimeout, requestId).start();
	}

	public boolean isValidCode(String code) {
		// The * quantifier also matches an empty string, so submitCode rejects empty input
		// separately.
		return code.matches("^[A-Za-z0-9_]*$");
	}

	public void submitCode() {
		String inviteCode = inviteCodeInput.getText().toString();
		codeValid = isValidCode(inviteCode);
		// Empty input is reported before the validity result is looked at.
		if (inviteCode == null || inviteCode.isEmpty()) {
			DialogUtil.showMessage(this, "请输入邀请码");
			return;
		}
		if (codeValid) {
			// Without both intent extras, no request is sent and no loading dialog is left open.
			if (accountId == null || token == null) {
				DialogUtil.showMessage(this, "请先注册！");
				return;
			}
			DialogUtil.showLoading(this);
			String url = buildInviteUrl(accountId, token, inviteCode);
			sendRequest(url, requestTimeout, AppConstants.REQUEST_KEY);
		} else {
			DialogUtil.showMessage(this, "请输入正确的邀请码");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == registerButton) {
			this.submitCode();
		}
		if (v == closeButton) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binderinvitecode);
		accountId = getIntent().getStringExtra("accountid");
		token = getIntent().getStringExtra("token");
		bindViews();
	}

}
