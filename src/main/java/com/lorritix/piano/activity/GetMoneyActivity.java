/*
 * Withdrawal form that sends an amount, a payout account and an account name through
 * WithdrawRequest. onCreate binds the views, then loadAccountInfo fills in the saved account and
 * name, reads the gold bean balance into maxAmount and schedules a 500 ms timer task that
 * onDestroy cancels. Submit checks the amount against the balance and against zero, then checks
 * both text fields, before showing a loading indicator and calling requestWithdraw.
 * WithdrawCallback receives the reply.
 */
package com.lorritix.piano.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.request.WithdrawRequest;
import com.lorritix.piano.util.ToastUtil;

import java.util.Timer;

public class GetMoneyActivity extends BaseActivity implements View.OnClickListener {
	private int minWithdrawAmount = 10;	
	private int maxWithdrawAmount = 5000;
	private int retryCount = 0;
	Context context;
	EditText amountInput;
	private EditText accountInput;
	private EditText nameInput;
	private Button submitButton;
	private ImageButton backButton;
	private TextView tipView;
	private TextView goldBeanView;
	String alipayName;
	String alipayAccount;
	String goldBean; 
	int withdrawType = 1;	                
	/**
	 * Upper limit for a withdrawal. It stays 0 when the balance is "--", so then any positive
	 * amount gets the insufficient-balance dialog. For example, balance "--" and an entry of 5
	 * gives 5 > 0, which triggers the dialog.
	 */
	int maxAmount = 0;
	private Handler handler = new GetMoneyHandler(this);
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_money_new);
		initView();
		loadAccountInfo();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Nulling the field after cancel means a second pass through onDestroy finds no timer.
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void initView() {
		context = this;
		backButton = (ImageButton) findViewById(R.id.back);
		submitButton = (Button) findViewById(R.id.submit_money_Btn);
		tipView = (TextView) findViewById(R.id.getMoneyTipText);
		TextView myGoldBeanView = (TextView) findViewById(R.id.mygoldbean);
		myGoldBeanView.setText(UserSession.getInstance().getGoldBean());
		amountInput = (EditText) findViewById(R.id.getMoneyCountText);
		accountInput = (EditText) findViewById(R.id.alipay_accountText);
		nameInput = (EditText) findViewById(R.id.alipay_accountText2);
	}
	
	private void loadAccountInfo() {
		String name = UserSession.getInstance().getAlipayName();
		String account = UserSession.getInstance().getAlipayAccount();
		// "--" marks a missing value in UserSession. The fields are filled only when both the name
		// and the account are present.
		if (!name.equals("--") && !account.equals("--")) {
			accountInput.setText(account);
			nameInput.setText(name);
		}
		amountInput.requestFocus();
		timer = new Timer();
		timer.schedule(new GetMoneyTimerTask(this), 500);
		goldBean = UserSession.getInstance().getGoldBean();
		if (!goldBean.equals("--")) {
			// The balance string is parsed as a whole number of beans.
			maxAmount = Integer.valueOf(goldBean);
		}
	    backButton.setOnClickListener(this);			 
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// Hides the soft keyboard before leaving, and only when the input method is active.
			InputMethodManager imm1 = (InputMethodManager) GetMoneyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm1.isActive()) {
				imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
		} else if (v == submitButton) {
			String amountStr = amountInput.getText().toString();
			String aliAccount = accountInput.getText().toString();
			String aliName = nameInput.getText().toString();
			long amountValue;
			// An empty entry becomes 0 here, but the outer check below routes it to the
			// enter-amount dialog rather than the zero check.
			if (amountStr != null && !amountStr.equals("")) {
				amountValue = Long.parseLong(amountStr);
			} else {
				amountValue = 0;
			}
			if (!amountStr.equals("") && amountStr != null) {
				// Checks run in order: balance, zero, account, name. For example, "0" with a
				// balance of 100 fails 0 > 100, so the zero dialog appears.
				if (amountValue > maxAmount) {
						new AlertDialog.Builder(context,R.style.dialog2).setMessage("你的余额不足，请重新输入")
					.setPositiveButton("我知道了", null).show();
				} else if(amountValue == 0){
					new AlertDialog.Builder(context,R.style.dialog2).setMessage("提现金额不能为0")
							.setPositiveButton("我知道了", null).show();
				}
				else if(aliAccount.equals("") || aliAccount == null){
					new AlertDialog.Builder(context,R.style.dialog2).setMessage("请输入你的真实姓名")
					.setPositiveButton("我知道了", null).show();
				} else if(aliName.equals("") || aliAccount == null){
					new AlertDialog.Builder(context,R.style.dialog2).setMessage("请输入你的支付宝账号")
							.setPositiveButton("我知道了", null).show();
				} else {
					// The account and name that were submitted are kept in fields before the
					// request goes out.
					alipayAccount = aliAccount;
					alipayName = aliName;
					ToastUtil.showLoading(context);
					requestWithdraw(amountStr, aliAccount, aliName);
				}
			} else {
				new AlertDialog.Builder(context,R.style.dialog2).setMessage("请输入提取的金额（单位：元）")
						.setPositiveButton("我知道了", null).show();
			}
		} else if(v == goldBeanView){
			
		}
	}
	
	private void requestWithdraw(String amount, String aliAccount, String aliName) {
		WithdrawRequest withdrawByAli = new WithdrawRequest();
		withdrawByAli.setCallback(new WithdrawCallback(this));
		try {
			// send takes the name before the account, the reverse of this method's parameter
			// order. The amount is parsed again, this time as an int, and withdrawType is passed
			// as the literal 1.
			withdrawByAli.send(new AppSession(context).getClientId(), getUserId(), getToken(), aliName, aliAccount, 1, Integer.parseInt(amount));
		} catch (Exception e) {
		}
	}
	
	private String getUserId() {
		return UserSession.getInstance().getUserId();
	}
	
	private String getToken() {
		return UserSession.getInstance().getToken();
	}
	
}
