/*
 * Confirms an order before payment. onCreate reads the "orderid" extra, binds and shows an
 * ActivityHelper, finds the views, then loads the order through ExchangeRequest with an
 * OrderDetailListener given this activity. The pay button's GoToPayClickListener also gets this
 * activity, and submitPay sends the order with a message and an amount, routing the reply to
 * SubmitOrderListener. Back closes the screen; the underlined recharge link opens
 * OrderFormActivity.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.piano.helper.ActivityHelper;
import com.lorritix.piano.request.ExchangeRequest;
import com.lorritix.piano.pay.activity.OrderFormActivity;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

/**
 * Class 通用确认订单界面
 * 
 */
public class ConfirmationOrderActivity extends BaseActivity implements View.OnClickListener {

	TextView nameText;
	TextView telephoneText;
	TextView addressText;
	TextView countText;
	TextView totalPriceText;
	private TextView commentText;
	TextView priceTotalText;
	private TextView toRechargeText;
	TextView activityNameText;
	EditText commentEdit;
	Context context;
	String orderId;
	ImageView headIcon;
	ImageLoader imageLoader;
	TextView balanceText;
	private int quantity = 1;
	ActivityHelper orderManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmationorder);
		// Read here because loadOrderDetail, called at the end of onCreate, sends it with the
		// request.
		orderId = getIntent().getStringExtra("orderid");
		context = this;
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		imageLoader = new ImageLoader(Glide.with(this));
		Button button = (Button) findViewById(R.id.gotopay);
		commentEdit = (EditText) findViewById(R.id.comment);
		orderManager = new ActivityHelper();
		orderManager.bind(context);
		button.setOnClickListener(new GoToPayClickListener(this));
		// initView runs before the request starts, so the view fields are already set by the time
		// a reply can arrive.
		initView();
		orderManager.show();
		loadOrderDetail(orderId, "", "1");
	}

	@Override
	public void initView() {
		headIcon = (ImageView) findViewById(R.id.headIcon);
		nameText = (TextView) findViewById(R.id.name);
		telephoneText = (TextView) findViewById(R.id.telephone);
		addressText = (TextView) findViewById(R.id.address);
		countText = (TextView) findViewById(R.id.count);
		activityNameText = (TextView) findViewById(R.id.activityName);
		totalPriceText = (TextView) findViewById(R.id.tPrice);
		balanceText = (TextView) findViewById(R.id.balance);
		commentText = (TextView) findViewById(R.id.comment);
		priceTotalText = (TextView) findViewById(R.id.priceTotle);
		toRechargeText = (TextView) findViewById(R.id.toRecharge);
		// setFlags replaces the text paint's whole flag set with the underline flag alone.
		toRechargeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		toRechargeText.setOnClickListener(this);
	}

	/*
	 * 加载订单内容
	 */
	private void loadOrderDetail(String aId, String username, String checkstatus) {
		// Only aId is sent, together with the fixed second argument "2"; the reply goes to
		// OrderDetailListener.
		ExchangeRequest request = new ExchangeRequest();
		request.setListener(new OrderDetailListener(this));
		request.loadOrder(aId, "2");
	}

	/*
	 * 确认订单
	 */
	final void submitPay(String aid, final String exchangeMessage, final String exchangeAmount) {
		// Package-visible and final so that listener classes in this package can call it; the
		// order id is also handed to SubmitOrderListener.
		ExchangeRequest request = new ExchangeRequest();
		request.setListener(new SubmitOrderListener(this, aid));
		request.submitOrder(aid, exchangeMessage, exchangeAmount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// 充值
		case R.id.toRecharge:
			startActivity(new Intent(this, OrderFormActivity.class));
			break;
		default:
			break;
		}
	}
}
