/*
 * Runs a two-step find-teacher request form whose current step is held only by which of two
 * layouts is visible. Step one shows six criteria fields, each opening a picker dialog that shares
 * one handler. Step two shows contact fields, each opening its own editor activity with the
 * current text. onResume refills both steps from the UserSession singleton, skipping "--" values,
 * and stores the criteria codes in public static fields. submitRequest validates the contact
 * fields and sends them with those codes through AddressUpdateRequest. A query through the same
 * request class is also issued at creation.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.dialog.TeachDegreePicker;
import com.lorritix.piano.dialog.TeachExperiencePicker;
import com.lorritix.piano.dialog.TeachPricePicker;
import com.lorritix.piano.dialog.TeachWayPicker;
import com.lorritix.piano.dialog.TeachGenderPicker;
import com.lorritix.piano.dialog.TeachTypePicker;
import com.lorritix.piano.request.AddressUpdateRequest;
import com.lorritix.pianostave.R;

public class FindTeacherActivity extends BaseActivity implements
		View.OnClickListener {

	Context context;

	private ImageButton backBtn;
	private TextView nextStepTxt;

	EditText teachWayEdit, teachPriceEdit, teachGenderEdit,
			teachExperienceEdit, teachTypeEdit, teachDegreeEdit;
	EditText contactPhoneEdit, contactNameEdit;
	private EditText contactAddressEdit, contactOtherEdit;

	private LinearLayout firstStepLayout, secondStepLayout;
	private TextView tipText;

	int codeOne = 1, codeTwo = 2, codeThree = 3, codeFour = 4, codeFive = 5,
			codeSix = 6;

	/**
	 * The session singleton is read in onResume to refill fields and again in submitRequest for
	 * the user id and token.
	 */
	UserSession profile;

	/**
	 * Contact values last loaded or entered; onResume sets them from the session and submitRequest
	 * overwrites them from the edit fields.
	 */
	String phoneInput = "", nameInput = "", addressInput = "", otherInput = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_teacher);
		context = this;
		profile = UserSession.getInstance();
		// setupViews dereferences the views bound in initView, so this order is required.
		initView();
		setupViews();
	}

	@Override
	public void initView() {
		backBtn = (ImageButton) findViewById(R.id.back);
		nextStepTxt = (TextView) findViewById(R.id.nextstepTxt);
		teachWayEdit = (EditText) findViewById(R.id.teach_way_txt);
		teachPriceEdit = (EditText) findViewById(R.id.teach_price_txt);
		teachGenderEdit = (EditText) findViewById(R.id.teach_gender_txt);
		teachExperienceEdit = (EditText) findViewById(R.id.teach_exper_txt);
		teachTypeEdit = (EditText) findViewById(R.id.teach_type_txt);
		teachDegreeEdit = (EditText) findViewById(R.id.teach_degree_txt);
		contactPhoneEdit = (EditText) findViewById(R.id.contact_phone_txt);
		contactNameEdit = (EditText) findViewById(R.id.contact_name_txt);
		contactAddressEdit = (EditText) findViewById(R.id.contact_address_txt);
		contactOtherEdit = (EditText) findViewById(R.id.contact_other_txt);
		firstStepLayout = (LinearLayout) findViewById(R.id.find_teacher_fisrt_layout);
		secondStepLayout = (LinearLayout) findViewById(R.id.find_teacher_second_layout);
		tipText = (TextView) findViewById(R.id.tip_text);
	}

	private void setupViews() {
		// Each span offset is the length of a prefix of this exact text, so the red ranges cover
		// "10金豆" and then "2金豆". Any edit to the tip must be repeated in all four prefixes.
		String tip = "人工找老师服务：选择筛选条件，客服将通过您设定的条件为您量身定制老师服务，并保证在24小时内电话联系您。（每次服务需付10金豆，首次使用仅需2金豆）";
		SpannableString spanText = new SpannableString(tip);
		ForegroundColorSpan what1 = new ForegroundColorSpan(context
				.getResources().getColor(R.color.main_red));
		int start = "人工找老师服务：选择筛选条件，客服将通过您设定的条件为您量身定制老师服务，并保证在24小时内电话联系您。（每次服务需付"
				.length();
		int end = "人工找老师服务：选择筛选条件，客服将通过您设定的条件为您量身定制老师服务，并保证在24小时内电话联系您。（每次服务需付10金豆"
				.length();
		spanText.setSpan(what1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan what2 = new ForegroundColorSpan(context
				.getResources().getColor(R.color.main_red));
		int start2 = "人工找老师服务：选择筛选条件，客服将通过您设定的条件为您量身定制老师服务，并保证在24小时内电话联系您。（每次服务需付10金豆，首次使用仅需"
				.length();
		int end2 = "人工找老师服务：选择筛选条件，客服将通过您设定的条件为您量身定制老师服务，并保证在24小时内电话联系您。（每次服务需付10金豆，首次使用仅需2金豆"
				.length();
		spanText.setSpan(what2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipText.setText(spanText);
		// The form always starts on step one, with the button labelled for advancing.
		firstStepLayout.setVisibility(View.VISIBLE);
		secondStepLayout.setVisibility(View.GONE);
		nextStepTxt.setText("下一步");

		backBtn.setOnClickListener(this);
		nextStepTxt.setOnClickListener(this);

		// The criteria fields act as click targets that open pickers, not as typed input.
		teachWayEdit.setOnClickListener(this);
		teachPriceEdit.setOnClickListener(this);
		teachGenderEdit.setOnClickListener(this);
		teachExperienceEdit.setOnClickListener(this);
		teachTypeEdit.setOnClickListener(this);
		teachDegreeEdit.setOnClickListener(this);

		contactPhoneEdit.setOnClickListener(this);
		contactNameEdit.setOnClickListener(this);
		contactAddressEdit.setOnClickListener(this);
		contactOtherEdit.setOnClickListener(this);

		// Sent once per creation with the user id, token and device id; the reply goes to
		// FindTeacherQueryListener.
		requestTeacherList();

	}

	private void requestTeacherList() {
		AddressUpdateRequest updateInfo = new AddressUpdateRequest();
		updateInfo.setListener(new FindTeacherQueryListener(this));
		try {
			UserSession info = UserSession.getInstance();
			updateInfo
					.query(info.getUserId(),
							info.getToken(), AppSession.getInstance(context)
									.getDeviceId());
		} catch (Exception e) {
		}
	}

	/***
	 * 第二步布局显示时切换软键盘，并回填已保存的信息
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// This applies only while step two is showing. toggleSoftInput flips the keyboard state,
		// so it can show or hide the keyboard depending on its current state.
		if (secondStepLayout.isShown() && !firstStepLayout.isShown()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// Each stored code is copied into its static field and shown through its name method; "--"
		// leaves both the field and the static value unchanged.
		if (!profile.getTeachDegree().equals("--")) {
			teachDegree = profile.getTeachDegree();
			teachDegreeEdit.setText(teachDegreeName(teachDegree));
		}
		if (!profile.getTeachType().equals("--")) {
			teachType = profile.getTeachType();
			teachTypeEdit.setText(teachTypeName(teachType));
		}
		if (!profile.getTeachExperience().equals("--")) {
			teachExperience = profile.getTeachExperience();
			teachExperienceEdit.setText(teachExperienceName(teachExperience));
		}
		if (!profile.getTeachGender().equals("--")) {
			teachGender = profile.getTeachGender();
			teachGenderEdit.setText(teachGenderName(teachGender));
		}
		if (!profile.getTeachPrice().equals("--")) {
			teachPrice = profile.getTeachPrice();
			teachPriceEdit.setText(teachPriceName(teachPrice));
		}
		if (!profile.getTeachWay().equals("--")) {
			teachWay = profile.getTeachWay();
			teachWayEdit.setText(teachWayName(teachWay));
		}

		if (!profile.getContactPhone().equals("--")) {
			phoneInput = profile.getContactPhone();
			contactPhoneEdit.setText(profile.getContactPhone());
		}
		if (!profile.getContactName().equals("--")) {
			nameInput = profile.getContactName();
			contactNameEdit.setText(profile.getContactName());
		}
		if (!profile.getFindTeacherAddress().equals("--")) {
			addressInput = profile.getFindTeacherAddress();
			contactAddressEdit.setText(addressInput);
		}
		if (!profile.getFindTeacherOther().equals("--")) {
			otherInput = profile.getFindTeacherOther();
			contactOtherEdit.setText(otherInput);
		}
		// These checks run after the contact ones, so an edited real name, address or other note
		// overrides the value just set. The phone has no such override.
		if (!profile.getEditedRealName().equals("--")) {
			contactNameEdit.setText(profile.getEditedRealName());
		}
		if (!profile.getEditedAddress().equals("--")) {
			contactAddressEdit.setText(profile.getEditedAddress());
		}
		if (!profile.getEditedOther().equals("--")) {
			contactOtherEdit.setText(profile.getEditedOther());
		}
	}

	/**
	 * 获取授课方式名
	 */
	private String teachWayName(String way) {
		// Way, type and degree use codes "1" to "3", while price, gender and experience use "0" to
		// "2". An unmapped code gives an empty string.
		String name = "";
		if (way.equals("1")) {
			name = "无限制";
		} else if (way.equals("2")) {
			name = "教师上门";
		} else if (way.equals("3")) {
			name = "学生上门";
		}
		return name;
	}

	/**
	 * 获取课程价格名
	 */
	private String teachPriceName(String price) {
		String name = "";
		if (price.equals("0")) {
			name = "100-200";
		} else if (price.equals("1")) {
			name = "200-500";
		} else if (price.equals("2")) {
			name = "500以上";
		}
		return name;
	}

	/**
	 * 获取教师性别名
	 */
	private String teachGenderName(String gender) {
		String name = "";
		if (gender.equals("0")) {
			name = "女";
		} else if (gender.equals("1")) {
			name = "男";
		} else if (gender.equals("2")) {
			name = "无要求";
		}
		return name;
	}

	/**
	 * 获取教学经验名
	 */
	private String teachExperienceName(String experience) {
		String name = "";
		if (experience.equals("0")) {
			name = "一年以下";
		} else if (experience.equals("1")) {
			name = "1年-3年";
		} else if (experience.equals("2")) {
			name = "3年以上";
		}
		return name;
	}

	/**
	 * 获取教师认证名
	 */
	private String teachTypeName(String type) {
		String name = "";
		if (type.equals("1")) {
			name = "弹吧认证";
		} else if (type.equals("2")) {
			name = "未认证";
		} else if (type.equals("3")) {
			name = "无要求";
		}
		return name;
	}

	/**
	 * 获取教师水平
	 */
	private String teachDegreeName(String degree) {
		String name = "";
		if (degree.equals("1")) {
			name = "初级水平（3级以下）";
		} else if (degree.equals("2")) {
			name = "中级水平（3-7级）";
		} else if (degree.equals("3")) {
			name = "高级水平（8-10级）";
		}
		return name;
	}

	/**
	 * 提交信息
	 */
	private void submitRequest() {
		// The values are read from the fields at submit time, so text set by onResume or typed by
		// the user both count.
		phoneInput = contactPhoneEdit.getText().toString();
		nameInput = contactNameEdit.getText().toString();
		addressInput = contactAddressEdit.getText().toString();
		otherInput = contactOtherEdit.getText().toString();

		// Phone is checked before name, and only the first failure is reported; address and other
		// may be empty.
		if (phoneInput.equals("")) {
			Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		}else if(nameInput.equals("")){
			Toast.makeText(context, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			AddressUpdateRequest addressUpdateRequest = new AddressUpdateRequest();
			addressUpdateRequest.setListener(new FindTeacherSubmitListener(this));
			try {
				// The device id comes first, then the user id, token, the four contact values and
				// the six criteria codes. The reply goes to FindTeacherSubmitListener.
				addressUpdateRequest.submitFindTeacher(
						AppSession.getInstance(context).getDeviceId(), profile.getUserId(),
						profile.getToken(), phoneInput, nameInput, addressInput,
						otherInput, teachWay, teachPrice, teachGender,
						teachExperience, teachType, teachDegree);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Because these are static, they keep their values across instances of this activity. They
	 * start as "", which is what gets submitted for a criterion that was never set.
	 */
	public static String teachWay = "", teachPrice = "", teachGender = "",
			teachExperience = "", teachType = "", teachDegree = "";

	/**
	 * The same handler is passed to each of the six picker dialogs.
	 */
	private Handler handler = new FindTeacherHandler(this);
	private final int requestCode = 101;
	private String firstUseState = "0";
	private String payState = "0";

	@Override
	public void onClick(View v) {
		// Back on step one leaves the screen; on step two it returns to step one without clearing
		// any fields.
		if (v == backBtn) {
			if (firstStepLayout.isShown() && !secondStepLayout.isShown()) {
				finish();
			} else {
				firstStepLayout.setVisibility(View.VISIBLE);
				secondStepLayout.setVisibility(View.GONE);
				nextStepTxt.setText("下一步");
			}
		} else if (v == nextStepTxt) {

			// 如果第二个布局显示，提交信息
			if (!firstStepLayout.isShown() && secondStepLayout.isShown()) {
				submitRequest();
			}
			if (firstStepLayout.isShown() && !secondStepLayout.isShown()) {
				nextStepTxt.setText("提交");
				firstStepLayout.setVisibility(View.GONE);
				secondStepLayout.setVisibility(View.VISIBLE);
			}

		} else if (v == teachWayEdit) {
			TeachWayPicker wayPicker = new TeachWayPicker(context, handler);
			wayPicker.show();
		} else if (v == teachPriceEdit) {
			TeachPricePicker pricePicker = new TeachPricePicker(context, handler);
			pricePicker.show();
		} else if (v == teachGenderEdit) {
			TeachGenderPicker genderPicker = new TeachGenderPicker(context, handler);
			genderPicker.show();
		} else if (v == teachExperienceEdit) {
			TeachExperiencePicker experiencePicker = new TeachExperiencePicker(context, handler);
			experiencePicker.show();
		} else if (v == teachTypeEdit) {
			TeachTypePicker typePicker = new TeachTypePicker(context, handler);
			typePicker.show();
		} else if (v == teachDegreeEdit) {
			TeachDegreePicker degreePicker = new TeachDegreePicker(context, handler);
			degreePicker.show();
		} else if (v == contactPhoneEdit) {
			// Each contact field opens its own editor with the current text; returning runs
			// onResume, which refills the fields from the session.
			Intent kk = new Intent(context,PersonPhoneActivity.class);
			kk.putExtra("phone", contactPhoneEdit.getText().toString());
			startActivity(kk);
		} else if (v == contactNameEdit) {
			Intent kk = new Intent(context,PersonRealNameActivity.class);
			kk.putExtra("name", contactNameEdit.getText().toString());
			startActivity(kk);
		} else if (v == contactAddressEdit) {
			Intent kk = new Intent(context,PersonAddressActivity.class);
			kk.putExtra("address", contactAddressEdit.getText().toString());
			startActivity(kk);
		} else if (v == contactOtherEdit) {
			Intent kk = new Intent(context,PersonOtherActivity.class);
			kk.putExtra("other", contactOtherEdit.getText().toString());
			startActivity(kk);
		}
	}

}
