/*
 * Shows the order confirmation screen, built from a positional string list passed in the "result"
 * extra and from contact fields held by the UserSession singleton. onCreate loads the list and
 * prepares the image loader, then binds the views and the back listener. onResume fills every view
 * each time the screen comes to the front, so the text is rebuilt on every return. The displayed
 * creation time is the device clock at resume, not a value from the list.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.views.CircleImageView;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;

public class ConfirmOrderSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;
	private ImageButton backBtn;

	private TextView orderNoTxt, createDateTxt;
	private TextView contactNameTxt, contactPhoneTxt, contactAddressTxt;
	private TextView teachWayTxt;
	private CircleImageView teacherHeadView;
	private TextView className, unitPrice, classPrice, paySum, commentTxt;

	private ArrayList<String> list;
	private long maxTime;
	private ImageLoader imageLoader;
	private TextView teachwayTxt;
	private LinearLayout methodLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_success);
		// onResume reads this list by index: 1 head image, 4 course name, 5 order number, 6
		// teaching-way code, 7 count, 8 unit price, 9 customer message, 10 "true"/"false" for
		// methodLayout, so it needs at least 11 entries.
		list = getIntent().getStringArrayListExtra("result");
		context = this;
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.init();
		// The default image is set here so that it applies to the display call made later in
		// onResume.
		imageLoader.setDefaultImage(R.drawable.small_person_head);
		// initView must run before addListener, because addListener dereferences backBtn.
		initView();
		addListener();
	}

	/***
	 * 初始化控件
	 */
	@Override
	public void initView() {
		methodLayout  = (LinearLayout)findViewById(R.id.methodLayout);
		backBtn = (ImageButton) findViewById(R.id.back);
		orderNoTxt = (TextView) findViewById(R.id.order_id_txt);
		createDateTxt = (TextView) findViewById(R.id.create_date_txt);
		contactNameTxt = (TextView) findViewById(R.id.contact_name_txt);
		contactPhoneTxt = (TextView) findViewById(R.id.contact_phone_txt);
		contactAddressTxt = (TextView) findViewById(R.id.contact_address_txt);
		teachWayTxt = (TextView) findViewById(R.id.teach_way_txt);
		teachwayTxt = (TextView) findViewById(R.id.teachway_txt);
		teacherHeadView = (CircleImageView) findViewById(R.id.teacher_head_view);
		className = (TextView) findViewById(R.id.class_name_txt);
		unitPrice = (TextView) findViewById(R.id.unit_price_txt);
		classPrice = (TextView) findViewById(R.id.class_price_txt);
		paySum = (TextView) findViewById(R.id.pay_sum_txt);
		commentTxt = (TextView) findViewById(R.id.comment_txt);
	}

	private void addListener() {
		backBtn.setOnClickListener(this);
	}

	/**
	 * Pads to two digits, so 7 gives "07" and 12 gives "12"; values of 10 or more pass through
	 * unchanged.
	 */
	private String getStringTime(int cnt) {
		String str = "";
		if (cnt > 9) {
			str = "" + cnt;
		} else {
			str = "0" + cnt;
		}
		return str;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Calendar.MONTH is zero-based, hence the +1: month index 2 with minute 5 renders as "03"
		// and "05".
		Calendar c = Calendar.getInstance();
		maxTime = c.getTimeInMillis() / 1000;
		StringBuilder dateTime = new StringBuilder()
				.append(c.get(Calendar.YEAR) + "." + getStringTime(c.get(Calendar.MONTH) + 1) + "."
						+ getStringTime(c.get(Calendar.DAY_OF_MONTH)) + " "
						+ getStringTime(c.get(Calendar.HOUR_OF_DAY)) + ":"
						+ getStringTime(c.get(Calendar.MINUTE)));

		orderNoTxt.setText("订单号：" + list.get(5));
		createDateTxt.setText(dateTime);

		UserSession s = UserSession.getInstance();
		// "--" is the session's marker for an unset value; INVISIBLE keeps the row's space in the
		// layout, unlike GONE.
		if (s.getContactName().equals("--")) {
			contactNameTxt.setVisibility(View.INVISIBLE);
		} else {
			contactNameTxt.setVisibility(View.VISIBLE);
			contactNameTxt.setText(s.getContactName());
		}
		if (s.getContactPhone().equals("--")) {
			contactPhoneTxt.setVisibility(View.INVISIBLE);
		} else {
			contactPhoneTxt.setVisibility(View.VISIBLE);
			contactPhoneTxt.setText(s.getContactPhone());
		}
		if (s.getContactAddress().equals("--")) {
			contactAddressTxt.setVisibility(View.INVISIBLE);
		} else {
			contactAddressTxt.setVisibility(View.VISIBLE);
			contactAddressTxt.setText(s.getContactAddress());
		}
		// Only the codes "1" to "3" are mapped; any other code leaves the layout's existing text.
		if (list.get(6).equals("1")) {
			teachWayTxt.setText("协商地址");
		} else if (list.get(6).equals("2")) {
			teachWayTxt.setText("老师上门");
		} else if (list.get(6).equals("3")) {
			teachWayTxt.setText("学生上门");
		}
		
		// A value other than "true" or "false" leaves methodLayout's visibility as it already was.
		if(list.get(10)!=null){
			if(list.get(10).equals("true")){
				methodLayout.setVisibility(View.VISIBLE);
			}else if(list.get(10).equals("false")){
				methodLayout.setVisibility(View.GONE);
			}
		}
		
		imageLoader.display(list.get(1), teacherHeadView);

		className.setText("课程：" + list.get(4) + "钢琴课程");

		// 单价
		int priceInt = Integer.parseInt(list.get(8));
		int priceCntInt = Integer.parseInt(list.get(7));
		String orderPrice = "金豆" + priceInt;
		// The span starts after the two-character prefix, so a price of 120 gives "金豆120" with
		// characters 2 to 5 enlarged.
		int startPosition1 = "金豆".length();
		int endPosition1 = orderPrice.length();
		SpannableString orderPriceInfo = new SpannableString(orderPrice);
		orderPriceInfo.setSpan(new AbsoluteSizeSpan((int) context
				.getResources().getDimension(R.dimen.number2_catogory)),
				startPosition1, endPosition1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		unitPrice.setText(orderPriceInfo);

		// 数量
		classPrice.setText("X" + priceCntInt);

		// 总计
		int totalPrice = priceInt * priceCntInt;
		String sumPrice = "合计：" + totalPrice + "金豆";
		int startPosition = "合计：".length();
		// This is the same product with the operands swapped, so the end index equals the prefix
		// plus the digits of totalPrice.
		int endPosition = ("合计：" + priceCntInt * priceInt).length();
		SpannableString sumPriceInfo = new SpannableString(sumPrice);
		sumPriceInfo.setSpan(new AbsoluteSizeSpan((int) context.getResources()
				.getDimension(R.dimen.number2_catogory)), startPosition,
				endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sumPriceInfo.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.main_red)), startPosition, endPosition,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		paySum.setText(sumPriceInfo);
		commentTxt.setText("客户留言：" + list.get(9));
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
