/*
 * Shows the order screen for a single course and sends the purchase. initView fills the contact
 * fields from AppSharePreference and the course name, image and price from the launching intent.
 * Tapping the personal-info layout opens CourseOrderuser_ for editing, and the edited values come
 * back in onActivityResult. The pay button checks the fields and the gold balance, then calls
 * buyCourseService, which reports back through buyCourseSuccess or buyCourseError on the UI
 * thread. initView registers this activity with the service before any purchase can start.
 */
package com.lorritix.pianostave.activity.course;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.TextAlertDeleteDialog;
import com.lorritix.pianostave.dialog.interfaces.DialogButtonOnClick;
import com.lorritix.pianostave.iview.find.IBuyCourseView;
import com.lorritix.pianostave.pay.OrderFormActivity_;
import com.lorritix.pianostave.service.find.BuyCourseService;
import com.lorritix.pianostave.service.find.impl.BuyCourseServiceImpl;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 课程订单
 * 
 */
@EActivity(R.layout.activity_class_order)
public class CourseOrder extends BaseActivity implements IBuyCourseView {
	@ViewById
	ImageView teacher_head_view;
	@ViewById
	TextView class_name_txt, class_price_txt, teacherWay;
	/** 支付金额总价 */
	@ViewById
	TextView pay_sum_txt;
	/** 联系人名称 */
	@ViewById
	TextView contact_name_txt;
	@ViewById
	TextView contact_age;
	@ViewById
	TextView contact_address_txt;
	/** 手机号码 */
	@ViewById
	TextView phoneNumber;
	/** 用户的金币余额 */
	@ViewById
	TextView rest_gold_txt;
	/** 定金余额 */
	@ViewById
	TextView deposit_btn;
	/** 支付 */
	@ViewById
	Button gotoPay_btn;
	@ViewById
	EditText comment_txt;
	/** 个人信息布局 */
	@ViewById
	RelativeLayout person_info_layout;
	String courseid = "";
	String price = "";
	String className = "";
	String teachway = "";
	@Bean(BuyCourseServiceImpl.class)
	BuyCourseService buyCourseService;

	@AfterViews
	@Override
	protected void initView() {
		super.initView();
		buyCourseService.init(CourseOrder.this);
		contact_name_txt.setText(AppSharePreference.getUserName());
		// Age is not stored in preferences, so it starts empty and must be filled in the edit
		// screen before the pay checks pass.
		contact_age.setText("");
		phoneNumber.setText(AppSharePreference.getPhoneNumber());
		contact_address_txt.setText(AppSharePreference.getAddress());
		rest_gold_txt.setText("（余额：" + AppSharePreference.getGoldBean());

		Intent intent = getIntent();
		// The teaching mode is always set to online; the intent does not supply it.
		teachway = "线上授课";
		teacherWay.setText(teachway);
		courseid = intent.getStringExtra("courseid");
		GlideUtil.loadBookImage(CourseOrder.this,
				intent.getStringExtra("courseimage"), teacher_head_view);
		className = intent.getStringExtra("coursename");
		class_name_txt.setText(className);
		price = intent.getStringExtra("price");
		class_price_txt.setText(price);
		// The total is the single course price, so a price extra of "30" shows a total of 30 gold
		// beans.
		pay_sum_txt.setText("合计：" + price + "金豆");
	}

	@Click(R.id.person_info_layout)
	public void personInfo() {
		Intent intent = new Intent(CourseOrder.this, CourseOrderuser_.class);
		intent.putExtra("name", contact_name_txt.getText().toString());
		intent.putExtra("number", phoneNumber.getText().toString());
		intent.putExtra("age", contact_age.getText().toString());
		intent.putExtra("address", contact_address_txt.getText().toString());
		// Request code 1001 is paired with result code 1002 in onActivityResult.
		startActivityForResult(intent, 1001);
	}

	@Click(R.id.deposit_btn)
	public void depositClick() {
		// Opens the order form with no extras from this screen.
		OrderFormActivity_.intent(CourseOrder.this).start();
	}

	/** 购买 */

	@Click(R.id.gotoPay_btn)
	public void gotoPayClick() {
		// Values are trimmed, so a field holding only spaces counts as empty.
		String contacts = contact_name_txt.getText().toString().trim();
		String age = contact_age.getText().toString().trim();
		String phoneno = phoneNumber.getText().toString().trim();
		String address = contact_address_txt.getText().toString().trim();
		// The checks run in order, and only the first failing one shows its alert.
		if (TextUtils.isEmpty(contacts)) {
			alertMessage("联系人信息不能为空");
		} else if (TextUtils.isEmpty(age)) {
			alertMessage("年龄不能为空");
		} else if (TextUtils.isEmpty(phoneno)) {
			alertMessage("手机号不能为空");
		} else if (TextUtils.isEmpty(address)) {
			alertMessage("家庭地址不能为空");
		} else if (Integer.valueOf(AppSharePreference.getGoldBean())<Integer.valueOf(price)) {
			alertMessage("金币不足,请先充值!");	
		} else {
			// The comment text is passed untrimmed, and price is the raw string from the intent.
			buyCourseService.buyCourse(courseid, className, contacts, age,
					phoneno, address, "4", comment_txt.getText().toString(),
					price);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so leaving the edit screen with back sets no 1002 result and the
		// current fields stay as they are.
		if (resultCode == 1002 && requestCode == 1001) {
			contact_name_txt.setText(data.getStringExtra("name"));
			contact_age.setText(data.getStringExtra("age"));
			phoneNumber.setText(data.getStringExtra("number"));
			contact_address_txt.setText(data.getStringExtra("address"));
		}
	}

	@UiThread
	@Override
	public void buyCourseSuccess(JSONObject jsonObject) {
		LogUtils.println("订单成功" + jsonObject);
		String state = TypeUtils.getJsonString(jsonObject, "state");
		String message = TypeUtils.getJsonString(jsonObject, "message");
		// Only state "0" shows the success dialog; any other state only logs the response.
		if ("0".equals(state)) {
			DialogButtonOnClick closeOrderClick = new DialogButtonOnClick() {
				@Override
				public void buttonOnClick(String content) {
					// Confirming the success dialog closes the order screen.
					CourseOrder.this.finish();
				}
			};

			// The dialog is built on the first success and reused after that.
			if (textAlertDeleteDialog == null && closeOrderClick != null) {
				textAlertDeleteDialog = new TextAlertDeleteDialog(this,
						"课程购买成功,请在课程开播时间段进入直播间观看,若错过直播,可观看课程回放!", closeOrderClick,
						"购买提示", "", "确定");
			}
			textAlertDeleteDialog.showDialog();
		}
	}

	@UiThread
	@Override
	public void buyCourseError(String msg) {
		LogUtils.println("订单失败" + msg);
		alertMessage(msg);
		// After showing the error, the order screen closes instead of letting the user retry.
		this.finish();
	}

	@Click(R.id.back)
	@Override
	public void backClick() {
		this.finish();
	}

	private TextAlertDeleteDialog textAlertDeleteDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the dialog only while it is showing, so it does not outlive the activity.
		if (textAlertDeleteDialog != null && textAlertDeleteDialog.dialogIsShow()) {
			textAlertDeleteDialog.cancelDialog();
		}
	}
}
