/*
 * Shows the details of one exchange order, whose id comes from the "orderid" extra. onCreate binds
 * the views and writes the order id at once, then loadOrderData starts an ExchangeRequest behind a
 * loading indicator. The date, name, quantity, price and icon views are not filled in this class.
 * The reply goes to OrderDetailCallback, which is built with this activity. The only click handled
 * is back, which finishes the screen.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.piano.request.ExchangeRequest;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.ToastUtil;
import com.bumptech.glide.Glide;

public class ExchangeDetailActivity extends BaseActivity implements View.OnClickListener {
    TextView orderDateView;
	TextView orderNameView;
	TextView unitPriceView;
	TextView orderNumView;
	TextView totalPriceView;
	ImageView headIconView;	
	private String orderId;
	private TextView orderIdView;
	Context context;
	private ImageButton backButton;
	/**
	 * Glide-backed loader created in initView, with media_useravatar as its default image.
	 */
	ImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_detail);
		orderId = getIntent().getStringExtra("orderid");
		initView();
		loadOrderData();
	}

	@Override
	public void initView() {
		context = this;
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setDefaultImage(R.drawable.media_useravatar);
		backButton = (ImageButton) findViewById(R.id.back);
		
		orderIdView = (TextView) findViewById(R.id.orderid);
		orderDateView = (TextView) findViewById(R.id.orderDate);
		orderNameView = (TextView) findViewById(R.id.orderName);	
		orderNumView = (TextView) findViewById(R.id.orderNum);
		unitPriceView= (TextView) findViewById(R.id.unitPrice);
		headIconView = (ImageView) findViewById(R.id.headIcon);
		totalPriceView = (TextView) findViewById(R.id.totalPrice);
		
		// The id is shown straight from the extra, before any server reply arrives.
		orderIdView.setText("订单编号：" + orderId);
	}

	private void loadOrderData() {
		requestOrderDetail();
		// The back listener is attached only after the request has been started.
		backButton.setOnClickListener(this);
	}

	private void requestOrderDetail() {
		ExchangeRequest requestPlayRank = new ExchangeRequest();
		requestPlayRank.setCallback(new OrderDetailCallback(this));
		try {
			// The loading indicator is shown before send, so it covers the time of the request.
			ToastUtil.showLoading(context);
			requestPlayRank.send(orderId, "1");
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		}
	}

}
