/*
 * Shows the details of an existing order. onCreate reads the "orderid" and "isOrder" extras, binds
 * and shows an ActivityHelper, prepares the views, and loads the order through ExchangeRequest
 * with an OrderSuccessDetailListener given this activity. The order number label is filled from
 * the intent, not from the reply.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.piano.helper.ActivityHelper;
import com.lorritix.piano.request.ExchangeRequest;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

/**
 * Class 订单详情界面
 * 
 */
public class ConfirmationSuccessActivity extends BaseActivity implements View.OnClickListener {

	TextView nameText;
	TextView telephoneText;
	TextView addressText;
	TextView countText;
	TextView timeText;
	private TextView orderNoText;
	TextView totalPriceText;
	TextView commentText;
	TextView priceTotalText;
	private String orderId;
	TextView activityNameText;
	Context context;
	ImageView headIcon;
	ImageLoader imageLoader;
	ActivityHelper orderManager;
	RelativeLayout teachWayLayout;
	TextView teachWayText;
	private boolean fromOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmationsuccess);
		context = this;
		imageLoader = new ImageLoader(Glide.with(this));
		orderManager = new ActivityHelper();
		orderManager.bind(context);
		orderId = getIntent().getStringExtra("orderid");
		// Defaults to false; it must be read before initView, which uses it to hide the success
		// banner.
		fromOrder = getIntent().getBooleanExtra("isOrder", false);
		initView();
		orderManager.show();
		loadOrderDetail(orderId, "", "");
	}

	@Override
	public void initView() {
		headIcon = (ImageView) findViewById(R.id.headIcon);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(this);
		orderNoText = (TextView) findViewById(R.id.theOrderNo);
		timeText = (TextView) findViewById(R.id.time);
		activityNameText = (TextView) findViewById(R.id.activityName);
		nameText = (TextView) findViewById(R.id.name);
		telephoneText = (TextView) findViewById(R.id.telephone);
		addressText = (TextView) findViewById(R.id.address);
		countText = (TextView) findViewById(R.id.count);
		totalPriceText = (TextView) findViewById(R.id.tPrice);
		commentText = (TextView) findViewById(R.id.comment);
		priceTotalText = (TextView) findViewById(R.id.priceTotle);
		// Prefix text plus the id from the intent; a missing extra makes the label show "null".
		orderNoText.setText("订单编号：" + orderId);
		teachWayLayout = (RelativeLayout) findViewById(R.id.teach_way_layout);
		teachWayText = (TextView) findViewById(R.id.teach_way_txt);
		// Both teaching-way views start hidden here, and nothing in this class shows them again.
		teachWayLayout.setVisibility(View.GONE);
		teachWayText.setVisibility(View.GONE);
		RelativeLayout sucessLayout = (RelativeLayout) findViewById(R.id.sucess);

		// When opened from an order, the success banner is hidden and only the order details
		// remain.
		if (fromOrder) {
			sucessLayout.setVisibility(View.GONE);
		}
	}

	/*
	 * 加载订单内容
	 */
	private void loadOrderDetail(String aId, String username, String checkstatus) {
		// Sends aId with the fixed second argument "2"; the reply goes to
		// OrderSuccessDetailListener.
		ExchangeRequest request = new ExchangeRequest();
		request.setListener(new OrderSuccessDetailListener(this));
		request.loadOrder(aId, "2");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
