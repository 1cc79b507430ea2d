/*
 * Collects the details of a lesson purchase and submits them as an order: teaching mode, unit
 * price, lesson count, remark and contact details. initView wires the services and text watchers
 * only when type is 1 or 2, and otherwise closes the screen. Each onResume refills the contact
 * fields from AppSharePreference, resets the price to 0 and asks showInfoService for fresh profile
 * data, which showInfoSuccess stores back and shows. Edits and the +/- buttons recompute the total
 * as count × price. gotoPayBtnClick validates the form and calls orderService.addOrder, and
 * isSubmit blocks repeats until addOrderSuccess or addOrderError clears it.
 */
package com.lorritix.pianostave.activity.order;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.user.PersonInfoActivity_;
import com.lorritix.pianostave.bean.PersonInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.iview.order.IOrderView;
import com.lorritix.pianostave.pay.OrderFormActivity_;
import com.lorritix.pianostave.service.order.OrderService;
import com.lorritix.pianostave.service.order.impl.OrderServiceImpl;
import com.lorritix.pianostave.service.user.iview.IShowInfoView;
import com.lorritix.pianostave.service.user.userimpl.ShowInfoImpl;
import com.lorritix.pianostave.service.user.userservice.ShowInfoService;
import com.lorritix.pianostave.transform.user.JsonToPersonInfo;
import com.lorritix.pianostave.utils.NumberUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity implements TextWatcher, IShowInfoView, IOrderView
{
	/**
	 * Launch extras. minPrice and maxPrice are parsed in gotoPayBtnClick to bound the unit price;
	 * cover and name fill the header and are forwarded to the success screen.
	 */
	@Extra
	String id,cover,name,minPrice,maxPrice;
	/**
	 * initView accepts only 1 or 2; the value is passed through unchanged to addOrder.
	 */
	@Extra
	int type;

	@ViewById(R.id.student_layout)
	LinearLayout studentLayout;
	@ViewById(R.id.student_on_view)
	ImageView studentOnView;
	@ViewById(R.id.both_on_view)
	ImageView bothOnView;
	@ViewById(R.id.both_layout)
	LinearLayout bothLayout;
	@ViewById(R.id.add_count_view)
	ImageView addImageView;
	@ViewById(R.id.sub_count_view)
	ImageView subImageView;
	@ViewById(R.id.deposit_btn)
	TextView depositTextView;
	@ViewById(R.id.teacher_layout)
	LinearLayout teacherLayout;
	@ViewById(R.id.teacher_on_view)
	ImageView teacherOnView;
	@ViewById(R.id.real_count_txt)
	EditText realCountTextView;
	@ViewById(R.id.price_txt)
	EditText priceEditText;
	@ViewById(R.id.pay_sum_txt)
	TextView paySumTextView;
	@ViewById(R.id.gotoPay_btn)
	Button payButton;
	@ViewById(R.id.teacher_head_view)
	ImageView headView;
	@ViewById(R.id.class_name_txt)
	TextView classTextView;
	@ViewById(R.id.class_price_txt)
	TextView classPriceTextView;
	@ViewById(R.id.contact_name_txt)
	TextView contactNameTextView;
	@ViewById(R.id.contact_phone_txt)
	TextView contactPhoneTextView;
	@ViewById(R.id.contact_address_txt)
	TextView contactAddressTextView;
	@ViewById(R.id.person_info_layout)
	RelativeLayout personInfoLayout;
	@ViewById(R.id.suggest_price_txt)
	TextView suggestPriceTextView;
	@ViewById(R.id.comment_txt)
	EditText commentEditText;
	@ViewById(R.id.rest_gold_txt)
	TextView restGoldTextView;
	@ViewById(R.id.checkOffLine)
	CheckBox checkOffLine;
	@ViewById(R.id.tip_txt)
	TextView tipTextView;
	@ViewById(R.id.course_way_ll)
	LinearLayout mLlCourseWay;
	
	//授课方式  1---双方（both_layout），2---老师（teacher_layout），3---学生（student_layout）
	private String teachWay = "1";
	/**
	 * Created only in initView's accepted branch; updateUserData uses it on every resume.
	 */
	private BitmapLoader mBitmapLoader;
	@Bean(ShowInfoImpl.class)
	ShowInfoService showInfoService;
	@Bean(OrderServiceImpl.class)
	OrderService  orderService;
	//避免重复提交
	private boolean isSubmit;
	
	@Override
	@AfterViews
	public void initView()
	{
		// The services must be initialised with this view before updateUserData calls showInfo on
		// the first onResume.
		if (type==1||type==2) {
			orderService.init(this);
			showInfoService.init(this);
			mBitmapLoader=new BitmapLoaderCircle(this, R.mipmap.small_person_head);
			
			depositTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
			
			// Both fields share this activity as their TextWatcher, so any edit to either one runs
			// calculationMoney through afterTextChanged.
			priceEditText.addTextChangedListener(this);
			realCountTextView.addTextChangedListener(this);
			
			isSubmit=false;
		}else {
			alertMessage("参数错误!");
			finish();
		}
	}
	
	@Override
	protected void onResume()
	{
		// Runs before super.onResume(). Because updateUserData writes "0" into the price field,
		// returning from PersonInfoActivity_ or the deposit screen clears any price already typed.
		updateUserData();
		super.onResume();
	}
	
	public void updateUserData()
	{
		String realName=AppSharePreference.getRealName();
		String phoneNumber=AppSharePreference.getPhoneNumber();
		String address=AppSharePreference.getAddress();
		String goldBean=AppSharePreference.getGoldBean();
		
		// Each contact field is made INVISIBLE rather than GONE when its stored value is empty, so
		// the layout keeps its space.
		if (TextUtils.isEmpty(realName)) {
			contactNameTextView.setVisibility(View.INVISIBLE);
		}else {
			contactNameTextView.setVisibility(View.VISIBLE);
			contactNameTextView.setText(realName);
		}
		if (TextUtils.isEmpty(phoneNumber)) {
			contactPhoneTextView.setVisibility(View.INVISIBLE);
		}else {
			contactPhoneTextView.setVisibility(View.VISIBLE);
			contactPhoneTextView.setText(phoneNumber);
		}
		if (TextUtils.isEmpty(address)) {
			contactAddressTextView.setVisibility(View.INVISIBLE);
		}else {
			contactAddressTextView.setVisibility(View.VISIBLE);
			contactAddressTextView.setText(address);
		}
		
		mBitmapLoader.displayImage(cover, headView);
		classTextView.setText("课程："+name+"钢琴课程");
		classPriceTextView.setText(minPrice+"-"+maxPrice);
		suggestPriceTextView.setText("请输入您与老师商定的单次授课价格，最低"+minPrice+"金豆/课");
		// Setting the text fires the watcher, so the total is recomputed at once with a price of
		// 0.
		priceEditText.setText("0");
		restGoldTextView.setText("（ 余额："+(TextUtils.isEmpty(goldBean)?"0":goldBean)+"，");
		
		// The profile request answers through showInfoSuccess or showInfooError.
		showInfoService.showInfo();
	}
	
	public void calculationMoney()
	{
		// Empty text counts as 0 for both the count and the price.
		String countString = realCountTextView.getText().toString();
		String priceString = priceEditText.getText().toString();
		
		int count=0;
		int price=0;
		
		// A lone "-" is cleared instead of parsed, because Integer.parseInt cannot read it. The
		// setText fires afterTextChanged again, and that nested pass sees "" and shows a total of
		// 0.
		if(countString.equals("-"))
			realCountTextView.setText("");
		else 
		{
			if (realCountTextView.getText().toString().equals("")) 
				count=0;
			else 
				count=Integer.parseInt(realCountTextView.getText().toString());
		}
		
		if("-".equals(priceString))
			priceEditText.setText("");
		else 
		{
			if (priceEditText.getText().toString().equals("")) 
				price=0;
			else 
				price=Integer.parseInt(priceString);
		}
		
		// Example: count 3 and price 150 give 450. The long cast does the product in 64 bits, so
		// 100000 × 100000 shows 10000000000 rather than a wrapped int value.
		long sumMoney=(long)count*price;
		paySumTextView.setText("合计："+sumMoney+"金豆");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {

		calculationMoney();
	}
	
	@Click(R.id.person_info_layout)
	public void personInfoLayoutClick()
	{
		PersonInfoActivity_.intent(this).start();
	}
	
	/**
	 * Each teaching-mode handler sets teachWay and turns exactly one of the three indicator images
	 * on. Mode "2" is the one that makes an address required in gotoPayBtnClick.
	 */
	@Click(R.id.teacher_layout)
	public void teacherLayoutClick()
	{
		teachWay="2";
		teacherOnView.setImageResource(R.mipmap.teach_way_on);
		studentOnView.setImageResource(R.mipmap.teach_way_off);
		bothOnView.setImageResource(R.mipmap.teach_way_off);
	}
	
	@Click(R.id.student_layout)
	public void studentLayoutClick()
	{
		teachWay="3";
		teacherOnView.setImageResource(R.mipmap.teach_way_off);
		studentOnView.setImageResource(R.mipmap.teach_way_on);
		bothOnView.setImageResource(R.mipmap.teach_way_off);
	}
	
	@Click(R.id.both_layout)
	public void bothLayoutCLick()
	{
		teachWay="1";
		teacherOnView.setImageResource(R.mipmap.teach_way_off);
		studentOnView.setImageResource(R.mipmap.teach_way_off);
		bothOnView.setImageResource(R.mipmap.teach_way_on);
		
	}
	
	@Click(R.id.add_count_view)
	public void addCountViewClick()
	{
		addSubOperating(1);
	}
	
	/**
	 * Shared by the + and − buttons with variable 1 or -1. Example: count "2" and price "100" with
	 * -1 write "1" and show a total of 100. An empty count is taken as 0, so + on an empty field
	 * writes "1".
	 */
	public void addSubOperating(int variable)
	{
		String countString=realCountTextView.getText().toString();
		String priceString = priceEditText.getText().toString();
		int price;
		int count;
		if("".equals(priceString))
			price=0;
		else 
			price=Integer.parseInt(priceString);
		
		if(countString.equals(""))
			count=0;
		else
			count=Integer.parseInt(countString);
		
		count=count+variable;
		
		// Writing the count also fires the watcher, which recomputes the total; the lines below
		// compute the same sum directly.
		realCountTextView.setText(""+count);
		
		long sumMoney=(long)count*price;
		paySumTextView.setText("合计："+sumMoney+"金豆");
	}
	
	@Click(R.id.sub_count_view)
	public void sub_count_viewClick()
	{
		addSubOperating(-1);
	}
	
	@Click(R.id.gotoPay_btn)
	public void gotoPayBtnClick()
	{
		// All three stay 0 unless the price field and both bounds are non-empty, and in that case
		// the check below falls through to the "cannot buy" message.
		int priceStringint=0, pricemin =0,pricemax=0; 
		String priceString = priceEditText.getText().toString();
		String addressStr = contactAddressTextView.getText().toString();
		if (!"".equals(priceString) && !"".equals(minPrice) && !"".equals(maxPrice)) {
			priceStringint = Integer.valueOf(priceEditText.getText().toString());
			pricemin = NumberUtils.stringToInt(minPrice);
			pricemax = NumberUtils.stringToInt(maxPrice);
		}
		if (pricemax>0 && pricemax > 0) {
			
			String countString = realCountTextView.getText().toString();
	
			// Checks run in a fixed order and only the first failure is shown: name, phone,
			// address (mode "2" only), price, then count. Example: with min 100 and max 200, an
			// entered 250 fails the range test, shows the range message and resets the price to 0.
			if("".equals(contactNameTextView.getText().toString())) {
				alertMessage("真实姓名不能为空");
			} else if("".equals(contactPhoneTextView.getText().toString())) {
				alertMessage("手机号码不能为空");
			} else if ("2".equals(teachWay) && "".equals(addressStr)) {
				alertMessage("授课地址不能为空");
			} else if("".equals(priceString) || !(priceStringint>0) || !(pricemin <= priceStringint) || !(pricemax >= priceStringint)) {
				if ("".equals(priceString)) {
					alertMessage("课程价格不能为空");
				} else {
					alertMessage("课程单价不能小于0且不能超出老师设定的价格区间");
					priceEditText.setText(String.valueOf(0));
				}
			} else if("".equals(countString) || "0".equals(countString)) {
				alertMessage("购买数量不能为空");
			} else {
				// While a request is pending, further taps are ignored; both order callbacks clear
				// the flag.
				if (!isSubmit){
					isSubmit = true;
					orderService.addOrder(id, teachWay, priceString, countString, commentEditText.getText().toString(), addressStr, type, checkOffLine.isChecked());
				}
			}
			
		} else {
			alertMessage("不能购买.");
		}
	}
	
	@Click(R.id.deposit_btn)
	public void depositBtnClick()
	{
		OrderFormActivity_.intent(this).start();
	}

	@Override
	@UiThread
	public void showInfoSuccess(JSONObject jsonObject)
	{
		// The profile is read from the response's "data" object. On success it is saved to
		// preferences and shown, which also reveals fields that updateUserData had hidden.
		PersonInfo personInfo=JsonToPersonInfo.toPersonInfo(TypeUtils.getJsonObject(jsonObject, "data"));
		if (personInfo!=null) {
			AppSharePreference.storeUser(personInfo);
			contactNameTextView.setText(personInfo.getRealName());
			contactNameTextView.setVisibility(View.VISIBLE);
			contactPhoneTextView.setText(personInfo.getPhoneNo());
			contactPhoneTextView.setVisibility(View.VISIBLE);
			contactAddressTextView.setText(personInfo.getAddress());
			contactAddressTextView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	@UiThread
	public void showInfooError(String error)
	{
		
	}
	
	@Override
	@UiThread
	public void offlineSuccess(JSONObject jsonObject)
	{
		// The course-way row is shown when the offline query succeeds and hidden when it fails.
		mLlCourseWay.setVisibility(View.VISIBLE);
	}
	
	@Override
	@UiThread
	public void offlineError(String error)
	{
		mLlCourseWay.setVisibility(View.GONE);
	}

	@Override
	@UiThread
	public void addOrderSuccess(JSONObject jsonObject) {
		// The flag is cleared first so the form can be submitted again. The "remark" value is
		// stored as the gold-bean balance, and "data" is forwarded as the order number to the
		// success screen before this screen finishes.
		isSubmit = false;
		String remark=TypeUtils.getJsonString(jsonObject, "remark");
		String orderNumber=TypeUtils.getJsonString(jsonObject, "data");
		restGoldTextView.setText(remark+"，");
		AppSharePreference.storeGoldBean(remark);
		
		ConfirmOrderSuccessActivity_.intent(this)
			.cover(cover).name(name).commentStr(commentEditText.getText().toString())
			.offLineisChecked(checkOffLine.isChecked()).orderNumber(orderNumber)
			.priceStr(priceEditText.getText().toString()).realCountStr(realCountTextView.getText().toString())
			.teachWay(teachWay).start();
		finish();
	}

	@Override
	@UiThread
	public void addOrderError(String error) {
		// The flag is reset so the user can correct the form and submit again.
		isSubmit = false;
		alertMessage(error);
	}

	@Override
	protected void onDestroy() {
		isSubmit = false;
		super.onDestroy();
	}
}
