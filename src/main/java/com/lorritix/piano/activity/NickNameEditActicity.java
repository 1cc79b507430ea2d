/*
 * Edits the user's nickname. The screen is seeded from intent extras that also carry real name,
 * phone, gender, email and address. On submit those fields are sent back unchanged through
 * AddressUpdateRequest together with the new nickname, and NickNameSaveCallback receives the
 * result. A Timer runs FocusTimerTask after 500 ms, and NickNameTextWatcher follows edits. The
 * nested ExchangeDetailActivity is a separate screen that loads one order's details through
 * ExchangeRequest into its text views.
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

import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.request.AddressUpdateRequest;
import com.lorritix.piano.request.ExchangeRequest;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.Timer;

public class NickNameEditActicity extends BaseActivity implements View.OnClickListener{
	EditText editText;
	ImageView clearButton;
	private String nickName;
	private ImageButton backButton;
	private TextView submitButton;
	Context context;
	private String realName;
	private String phoneNo;
	private String gender;
	private String email;
	private String address;
	/**
	 * Cancelled in onDestroy so the delayed focus task does not run after the activity is gone.
	 */
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_nicknameedit);
		this.nickName = this.getIntent().getStringExtra("NickName");
		this.realName = this.getIntent().getStringExtra("realname");
		this.phoneNo = getIntent().getStringExtra("phoneno");
		this.gender =getIntent().getStringExtra("gender");
		this.email = getIntent().getStringExtra("email");
		this.address = getIntent().getStringExtra("address");
		// initView has to run first because setupViews uses the views it looks up.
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
		this.context=this;
		this.clearButton=(ImageView)this.findViewById(R.id.clear);
		this.editText=(EditText)this.findViewById(R.id.newNick);
		this.backButton=(ImageButton)this.findViewById(R.id.back);
		this.submitButton=(TextView)this.findViewById(R.id.submit);
		
	}
	
	private void setupViews() {
		this.editText.setText(nickName);
		// Requires the NickName extra; a missing extra leaves nickName null and this comparison
		// throws.
		if(nickName.equals(""))
		{
			this.clearButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.clearButton.setVisibility(View.VISIBLE);
		}
		this.editText.requestFocus();
		timer = new Timer();
		// Runs FocusTimerTask once, 500 ms after setup, on the Timer's own thread.
		timer.schedule(new FocusTimerTask(this), 500);
		editText.addTextChangedListener(new NickNameTextWatcher(this));
		this.backButton.setOnClickListener(this);
		this.submitButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
	}
	
	
	private void saveNickName()
	{
		String nickName=editText.getText().toString();
		String sessionId=AppSession.getInstance(context).getSessionId();
		// Normalises gender to "0" or "1", so any value other than "0" (for example "2") is sent
		// as "1". The gender extra must be present.
		if(this.gender.equals("0"))
		{
			this.gender="0";
		}
		else
		{
			this.gender="1";
		}
		final AddressUpdateRequest request=new AddressUpdateRequest();
		request.setCallback(new NickNameSaveCallback(this,nickName));
		try {
			// The full profile is resent, with only the nickname taken from the field. Account ID
			// and ticket come from UserSession and the session ID from AppSession.
			request.update(UserSession.getInstance().getAccountId(), nickName,this.realName,this.phoneNo,gender, email, address, UserSession.getInstance().getTicket(), sessionId);
		} catch (Exception e) {
			// Only exceptions thrown while issuing the request end here; the request's outcome
			// goes to NickNameSaveCallback.
			Toast.makeText(context, "昵称保存失败", 0).show();
		}
	}
	@Override
	public void onClick(View v) {
		if(v==clearButton){
			editText.setText("");
		}else if(v==backButton){
			finish();
		}
		else if(v==submitButton)
		{
			// The check uses trimmed text, but saveNickName sends the untrimmed field, so "  Bob "
			// goes out with its spaces.
			if(this.editText.getText().toString().trim().equals(""))
				Toast.makeText(context, "新昵称不能为空",0).show();
			else
				saveNickName();
		}
		
	}
	
	/**
	 * Order detail screen keyed by the "orderid" extra. Its fields are package-visible so
	 * ExchangeDetailCallback can fill them.
	 */
	public static class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener {
		private TextView orderIdText;
		TextView orderDateText;
		TextView orderNameText;
		TextView orderNumText;
		TextView unitPriceText;
		TextView totalPriceText;
		private ImageButton backButton;
		private String orderId;
		ImageView headIcon;
		ImageLoader imageLoader;
		Context context;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.activity_exchange_detail);
			this.orderId = getIntent().getStringExtra("orderid");
			initView();
			// initData comes after initView because requestDetail uses the context that initView
			// sets.
			initData();
		}

		@Override
		public void initView() {
			this.context=this;
			this.imageLoader=new ImageLoader(Glide.with(this));
			backButton = (ImageButton) findViewById(R.id.back);
			orderIdText = (TextView) findViewById(R.id.orderid);
			orderDateText = (TextView) findViewById(R.id.orderDate);
			orderNameText = (TextView) findViewById(R.id.orderName);
			orderNumText = (TextView) findViewById(R.id.orderNum);
			unitPriceText = (TextView) findViewById(R.id.unitPrice);
			headIcon = (ImageView) findViewById(R.id.headIcon);
			totalPriceText = (TextView) findViewById(R.id.totalPrice);
			// The order ID is shown at once from the extra, before any detail arrives.
			orderIdText.setText("订单编号：" + orderId);
		}

		private void initData() {
			requestDetail();
			backButton.setOnClickListener(this);
		}
		
		private void requestDetail(){
			ExchangeRequest detailRequest = new ExchangeRequest();
			detailRequest.setCallback(new ExchangeDetailCallback(this));
			try {
				ToastUtil.show(context);
				// The result goes to ExchangeDetailCallback; any exception from issuing the
				// request shows a load-failed toast.
				detailRequest.load(orderId, "1");
			} catch (Exception e) {
				Toast.makeText(context, "加载失败", 0).show();
			}
		}

		@Override
		public void onClick(View v) {
			if(v == backButton){
				finish();
			}
			
		}

	}
}
