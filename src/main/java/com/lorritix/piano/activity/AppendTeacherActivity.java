/*
 * Runs a two-step form for entering a teacher's profile: one layout per step, with the top-right
 * text advancing from step one and then submitting from step two. Every clickable control reports
 * to the single onClick switch on view id. Date dialogs and the submit task report back through
 * the handler field, while map and photo results arrive in onActivityResult. The file name last
 * set on photoHelper records which photo slot a pending result belongs to, and the head image
 * passes through ClipActivity before it is stored. On submit, the inputs are checked for emptiness
 * and passed with the chosen files to TeacherSubmitTask.
 */
package com.lorritix.piano.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.c.UserSession;
import com.lorritix.piano.d.DateSelectDialog;
import com.lorritix.piano.d.LoginDialog;
import com.lorritix.piano.f.AddressUpdateRequest;
import com.lorritix.piano.gallery.ClipActivity;
import com.lorritix.piano.i.TeacherSubmitTask;
import com.lorritix.piano.util.BitmapUtil;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.piano.views.CircleImageView;
import com.lorritix.piano.views.PhotoPicker;
import com.lorritix.pianostave.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 新增老师信息的页面
 */
@SuppressLint("ResourceAsColor")
public class AppendTeacherActivity extends MyBaseActivity implements OnClickListener {
	/**
	 * Set to this in onCreate and used as the Context for dialogs, intents, toasts and the session
	 * lookup.
	 */
	Context context;
	
	/**
	 * Exactly one of these is visible at a time; setupListeners, stepOneOptions and
	 * payBackWayOptions switch them according to isStepOne.
	 */
	private LinearLayout layoutStep1,layoutStep2;
	private ImageButton backButton;
	private TextView submitText;
	private ImageButton explainButton;
	private CircleImageView headIcon;
	EditText nameInput;
	TextView maleText;
	TextView femaleText;
	/**
	 * Starts false, so female is submitted unless the male option is tapped; it is sent as the
	 * string "true" or "false" through ""+isMale.
	 */
	boolean isMale=false;
	EditText ageInput;
	EditText experienceInput;
	private TextView teachObjectText;
	/**
	 * Both prices are required by stepTwoSubmit, which checks only that they are non-empty, not
	 * that they are numbers or that min is below max.
	 */
	private EditText minPriceInput,maxPriceInput;
	EditText contactInput;
	private TextView teachWayText1,teachWayText2,teachWayText3;
	private EditText graduateInput;
	private EditText remarkInput;
	EditText addressInput;
	private Button mapButton;
	/**
	 * Four optional extra photos; a tap on each sets its own file name on photoHelper, and the
	 * result fills firstFile through fourthFile.
	 */
	private ImageView firstPhoto,secondPhoto,thirdPhoto,fourthPhotoView;
	private ImageView teachWayIcon1,teachWayIcon2,teachWayIcon3;
	/**
	 * teachObjectType takes "0" to "3" from the popup items; latitude and longitude keep "0" until
	 * a map result replaces them.
	 */
	private String teachObjectType="0", latitude="0", longitude="0";
	/**
	 * Checked before any photo request code in onActivityResult, so a map result is handled by the
	 * first branch.
	 */
	private final int mapRequestCode=101;
	/**
	 * Decides what the back and submit controls do: leave or advance on step one, return or submit
	 * on step two.
	 */
	private boolean isStepOne=true;
	/**
	 * Icon 1 sets "2", icon 2 sets "3" and icon 3 sets "0", so the default equals the third icon's
	 * value.
	 */
	private String teachWay="0"; //选择的授课方式
	
	/**
	 * Only headFile is required at submit; the other four may still be null when they are passed
	 * to TeacherSubmitTask.
	 */
	File headFile,firstFile,secondFile,thirdFile,fourthFile;
	HashMap<String, String> params;
	/**
	 * Passed to DateSelectDialog so the handler can tell a birth-date result (2) from a
	 * teaching-start result (3).
	 */
	int birthDateType=2, experienceDateType=3; //2:选择出生日期，3:选择授课开始日期
	
	/**
	 * Created on the first tap of the age field and reused on later taps.
	 */
	private DateSelectDialog birthDatePicker; //出生日期选择器
	private DateSelectDialog startDatePicker; //授课经验的开始时间选择器
	
	/**
	 * Built on first use in onClick with the full screen width; popupView exists earlier so its
	 * item listeners are already attached.
	 */
	private PopupWindow teachObjectPopup; //授课对象下拉组件
	private View popupView;
	private TextView teachObjectItem0;
	private TextView teachObjectItem1;
	private TextView teachObjectItem2;
	private TextView teachObjectItem3;
	private TextView teachObjectItem4;
	
	/**
	 * Its fileName is the shared state that tells onActivityResult which slot a camera, gallery,
	 * path or clip result belongs to.
	 */
	private PhotoPicker photoHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_append_teacher);

		// initView must run first, because setupListeners dereferences every view it looks up.
		initView();
		setupListeners();

		photoHelper = new PhotoPicker(context);

		// Returns the JSONObject built in onRetainNonConfigurationInstance across a configuration
		// change. The file name is restored, and photoFile and photoUri are rebuilt under external
		// storage; for example, "first.jpg" becomes a file named first.jpg in the storage root. A
		// camera result that arrives after rotation can then still find its photo.
		JSONObject savedState = (JSONObject) getLastNonConfigurationInstance();
		if (savedState != null) {
			photoHelper.setFileName(savedState.optString("photo_file_name"));
			photoHelper.photoFile = new File(
					Environment.getExternalStorageDirectory(),
					photoHelper.fileName);
			photoHelper.photoUri = Uri.fromFile(photoHelper.photoFile);
		}
	}

	/**
	 * Retains only the pending photo file name; every other field is rebuilt fresh in the new
	 * instance.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		Object savedState = null;
		if (photoHelper != null) {
			JSONObject json = new JSONObject();
			try {
				// If put throws, the exception is logged and the object is returned without the
				// key.
				json.put("photo_file_name", photoHelper.fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			savedState = json;
		} else {
			savedState = super.onRetainNonConfigurationInstance();
		}
		return savedState;
	}

	@Override
	public void initView() {
		// Binds each field to its layout view; all ids belong to activity_append_teacher, while
		// the popup items are bound separately in setupListeners.
		layoutStep1=(LinearLayout)findViewById(R.id.teacherLayout1);
		layoutStep2=(LinearLayout)findViewById(R.id.teacherLayout2);
		backButton=(ImageButton)findViewById(R.id.back);
		submitText=(TextView)findViewById(R.id.submit);
		explainButton=(ImageButton)findViewById(R.id.explain);
		headIcon=(CircleImageView)findViewById(R.id.headIcon);
		nameInput=(EditText)findViewById(R.id.name);
		maleText=(TextView)findViewById(R.id.gender1);
		femaleText=(TextView)findViewById(R.id.gender2);
		ageInput=(EditText)findViewById(R.id.age);
		experienceInput=(EditText)findViewById(R.id.experience);
		teachObjectText=(TextView)findViewById(R.id.teachobject);
	    addressInput=(EditText)findViewById(R.id.address);
	    minPriceInput=(EditText)findViewById(R.id.minPrice);
	    maxPriceInput=(EditText)findViewById(R.id.maxPrice);
	    contactInput=(EditText)findViewById(R.id.contact);
	    teachWayText1=(TextView)findViewById(R.id.teach_way1);
	    teachWayText2=(TextView)findViewById(R.id.teach_way2);
	    teachWayText3=(TextView)findViewById(R.id.teach_way3);
		graduateInput=(EditText)findViewById(R.id.graduate);
		remarkInput=(EditText)findViewById(R.id.remark);
		mapButton=(Button)findViewById(R.id.gottoMap);
		firstPhoto=(ImageView)findViewById(R.id.first);
		secondPhoto=(ImageView)findViewById(R.id.second);
		thirdPhoto=(ImageView)findViewById(R.id.third);
		fourthPhotoView=(ImageView)findViewById(R.id.fourth);
		teachWayIcon1=(ImageView)findViewById(R.id.teach_way_icon1);
		teachWayIcon2=(ImageView)findViewById(R.id.teach_way_icon2);
		teachWayIcon3=(ImageView)findViewById(R.id.teach_way_icon3);
	}

	private void setupListeners() {
		// isStepOne is true at creation, so step one is shown first.
		if(this.isStepOne) {
			layoutStep1.setVisibility(View.VISIBLE);
			layoutStep2.setVisibility(View.GONE);
		} else {
			layoutStep1.setVisibility(View.GONE);
			layoutStep2.setVisibility(View.VISIBLE);
		}
		backButton.setOnClickListener(this);
		submitText.setOnClickListener(this);
		explainButton.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		teachObjectText.setOnClickListener(this); //绑定授课对象控件的点击事件
		mapButton.setOnClickListener(this);
		firstPhoto.setOnClickListener(this);
		secondPhoto.setOnClickListener(this);
		thirdPhoto.setOnClickListener(this);
		fourthPhotoView.setOnClickListener(this);
		//绑定授课对象下拉组件
		popupView = getLayoutInflater().inflate(R.layout.popup_teach_object, null);
		teachObjectItem0=(TextView)popupView.findViewById(R.id.teachObject0);
		teachObjectItem1=(TextView)popupView.findViewById(R.id.teachObject1);
		teachObjectItem2=(TextView)popupView.findViewById(R.id.teachObject2);
	    teachObjectItem3=(TextView)popupView.findViewById(R.id.teachObject3);
		teachObjectItem4=(TextView)popupView.findViewById(R.id.teachObject4); //取消选择
		teachObjectItem0.setOnClickListener(this);
		teachObjectItem1.setOnClickListener(this);
		teachObjectItem2.setOnClickListener(this);
		teachObjectItem3.setOnClickListener(this);
		teachObjectItem4.setOnClickListener(this);
		maleText.setOnClickListener(this); //绑定男性单选框点击事件
		femaleText.setOnClickListener(this); //绑定女性单选框点击事件
		teachWayIcon1.setOnClickListener(this);
		teachWayIcon2.setOnClickListener(this);
		teachWayIcon3.setOnClickListener(this);
		ageInput.setOnClickListener(this); //绑定选择出生日期的点击事件
		experienceInput.setOnClickListener(this); //绑定选择授课经验的点击事件
		// Runs last, after every view is bound, so the callback can fill the form.
		loadTeacherData();
	}
	
	private void loadTeacherData() {
		// Sends the session's user type, user id and token; TeacherInfoCallback receives the
		// response for this activity. Any exception thrown by the request is swallowed, leaving
		// the form blank with no message.
		AddressUpdateRequest rq = new AddressUpdateRequest();
		rq.setCallback(new TeacherInfoCallback(AppendTeacherActivity.this));
		try {
			rq.request(UserSession.getInstance().getUserType(),
								UserSession.getInstance().getUserId(),AppSession.getInstance(context).getToken());
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: //返回上一页
			// On step two, back returns to step one and keeps every entered value instead of
			// leaving the page.
			if(isStepOne) {
				onBackPressed(); //步骤一返回上一页
			} else {
				payBackWayOptions(); //步骤二返回步骤一
			}
			break;
		case R.id.submit:
			// The same control first switches to step two without validating, and only on the
			// second press collects and submits.
			if(isStepOne) { //切换到步骤二
				stepOneOptions();
			} else { //步骤二提交
				stepTwoSubmit();
			}
			break;
		case R.id.explain: //查看模版
			Intent intent4 = new Intent();
			intent4.setClass(context, PhotoExplainActivity.class);
			startActivity(intent4);
			break;
		case R.id.headIcon: //头像控件
			// Hides the soft keyboard before the picker opens; the null check is needed because
			// getCurrentFocus returns null when no view has focus.
			if(AppendTeacherActivity.this.getCurrentFocus()!=null) {
				((InputMethodManager)AppendTeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AppendTeacherActivity.this.getCurrentFocus()
						.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The file name must be set before showOn, because every later result handler branches
			// on it.
			photoHelper.setFileName("head.jpg");
			photoHelper.showOn(headIcon);
			break;
		case R.id.gottoMap: //跳转到地图选点页面
			Intent intent2 = new Intent();
			intent2.setClass(context, ChooseMapPointActivity.class);
			// The address and coordinates come back through the first branch of onActivityResult.
			AppendTeacherActivity.this.startActivityForResult(intent2, mapRequestCode);
			break;
		case R.id.gender1: //男
			// The gender options act as a radio pair: the tapped one gets the accent color and the
			// "on" drawable, and the other is reset.
			this.isMale=true;
			//背景色设置
			maleText.setTextColor(getResources().getColor(R.color.jacinth));
			femaleText.setTextColor(getResources().getColor(R.color.main_gray));
			Drawable img_on1= this.getResources().getDrawable(R.drawable.teach_way_on);
			// setCompoundDrawables does not size drawables itself, so bounds are set to the
			// drawable's minimum size or it would not show.
			img_on1.setBounds(0, 0, img_on1.getMinimumWidth(), img_on1.getMinimumHeight());
			maleText.setCompoundDrawables(img_on1,null,null, null);
			Drawable img_off2= this.getResources().getDrawable(R.drawable.teach_way_off);
			img_off2.setBounds(0, 0, img_off2.getMinimumWidth(), img_off2.getMinimumHeight());
			femaleText.setCompoundDrawables(img_off2,null,null, null);
			break;
		case R.id.gender2: //女
			this.isMale=false;
			//背景色设置
			femaleText.setTextColor(getResources().getColor(R.color.jacinth));
			maleText.setTextColor(getResources().getColor(R.color.main_gray));
			Drawable img_off1= this.getResources().getDrawable(R.drawable.teach_way_off);
			img_off1.setBounds(0, 0, img_off1.getMinimumWidth(), img_off1.getMinimumHeight());
			maleText.setCompoundDrawables(img_off1,null,null, null);
			Drawable img_on2= this.getResources().getDrawable(R.drawable.teach_way_on);
			img_on2.setBounds(0, 0, img_on2.getMinimumWidth(), img_on2.getMinimumHeight());
			femaleText.setCompoundDrawables(img_on2,null,null, null);
			break;
		case R.id.age: //选择生日
			if(AppendTeacherActivity.this.getCurrentFocus()!=null) {
				((InputMethodManager)AppendTeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AppendTeacherActivity.this.getCurrentFocus()
						.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Built lazily with the shared handler and the birth-date type code; the chosen date
			// is delivered through the handler.
			if(birthDatePicker==null) {
				birthDatePicker=new DateSelectDialog(context, handler, birthDateType, "出生日期"); //初始化日期选择器
			}
			birthDatePicker.show();
			break;
		case R.id.experience: //选择开始授课时间
			if(AppendTeacherActivity.this.getCurrentFocus()!=null) {
				((InputMethodManager)AppendTeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AppendTeacherActivity.this.getCurrentFocus()
						.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Same pattern as the birth picker, with type code 3 so the handler routes the date to
			// the experience field.
			if(startDatePicker==null) {
				startDatePicker=new DateSelectDialog(context, handler, experienceDateType, "授课起始日期"); //初始化日期选择器,授课开始日期
			}
			startDatePicker.show();
			break;
		case R.id.teachobject: //选择授课对象
			if(this.getCurrentFocus()!=null) {
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this
						.getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Created on first use: screen width, content height, and focusable (fourth argument
			// true). Outside touches dismiss it, and a background drawable is set alongside, which
			// older Android versions need for outside-touch dismissal.
			if (this.teachObjectPopup == null) {
				// 创建下拉列表PopupWindow实例
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				this.teachObjectPopup = new PopupWindow(popupView,dm.widthPixels, LayoutParams.WRAP_CONTENT, true);
				// 设置点击窗口外边窗口消失
				teachObjectPopup.setOutsideTouchable(true);
				// 设置半透明背景
				ColorDrawable dw = new ColorDrawable(0xb0000000);
				teachObjectPopup.setBackgroundDrawable(dw);
			}
			// 设置下拉框出现的位置
			teachObjectPopup.showAtLocation(findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.teach_way_icon1:
			// The three teaching-way icons behave as radio buttons: exactly one is set on and
			// highlighted, and teachWay stores its code.
			teachWay="2";
			teachWayIcon1.setBackgroundResource(R.drawable.teach_way_on);
			teachWayIcon2.setBackgroundResource(R.drawable.teach_way_off);
			teachWayIcon3.setBackgroundResource(R.drawable.teach_way_off);
			teachWayText1.setTextColor(getResources().getColor(R.color.jacinth));
			teachWayText2.setTextColor(getResources().getColor(R.color.thin_gray1));
			teachWayText3.setTextColor(getResources().getColor(R.color.thin_gray1));
			break;
		case R.id.teach_way_icon2:
			teachWay="3";
			teachWayIcon1.setBackgroundResource(R.drawable.teach_way_off);
			teachWayIcon2.setBackgroundResource(R.drawable.teach_way_on);
			teachWayIcon3.setBackgroundResource(R.drawable.teach_way_off);
			teachWayText1.setTextColor(getResources().getColor(R.color.thin_gray1));
			teachWayText2.setTextColor(getResources().getColor(R.color.jacinth));
			teachWayText3.setTextColor(getResources().getColor(R.color.thin_gray1));
			break;
		case R.id.teach_way_icon3:
			teachWay="0";
			teachWayIcon1.setBackgroundResource(R.drawable.teach_way_off);
			teachWayIcon2.setBackgroundResource(R.drawable.teach_way_off);
			teachWayIcon3.setBackgroundResource(R.drawable.teach_way_on);
			teachWayText1.setTextColor(getResources().getColor(R.color.thin_gray1));
			teachWayText2.setTextColor(getResources().getColor(R.color.thin_gray1));
			teachWayText3.setTextColor(getResources().getColor(R.color.jacinth));
			break;
		// The extra photo slots use the same flow as the head image and differ only in the file
		// name; the picker is shown on headIcon in each case.
		case R.id.first:
			if(AppendTeacherActivity.this.getCurrentFocus()!=null) {
				((InputMethodManager)AppendTeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AppendTeacherActivity.this.getCurrentFocus()
						.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			photoHelper.setFileName("first.jpg");
			photoHelper.showOn(headIcon);
			break;
		case R.id.second:
			if(AppendTeacherActivity.this.getCurrentFocus()!=null) {
				((InputMethodManager)AppendTeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AppendTeacherActivity.this.getCurrentFocus()
						.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			photoHelper.setFileName("second.jpg");
			photoHelper.showOn(headIcon);
			break;
		case R.id.third:
			if(AppendTeacherActivity.this.getCurrentFocus()!=null) {
				((InputMethodManager)AppendTeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AppendTeacherActivity.this.getCurrentFocus()
						.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			photoHelper.setFileName("third.jpg");
			photoHelper.showOn(headIcon);
			break;
		case R.id.fourth:
			if(AppendTeacherActivity.this.getCurrentFocus()!=null) {
				((InputMethodManager)AppendTeacherActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AppendTeacherActivity.this.getCurrentFocus()
						.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			photoHelper.setFileName("fourth.jpg");
			photoHelper.showOn(headIcon);
			break;
		case R.id.teachObject0:
			// Each item copies its own label into the field and stores its code, then closes the
			// popup.
			this.teachObjectText.setText(((TextView)v).getText().toString());
			this.teachObjectType="0";
			this.teachObjectPopup.dismiss();
			break;
		case R.id.teachObject1:
			this.teachObjectText.setText(((TextView)v).getText().toString());
			this.teachObjectType="1";
			this.teachObjectPopup.dismiss();
			break;
		case R.id.teachObject2:
			this.teachObjectText.setText(((TextView)v).getText().toString());
			this.teachObjectType="2";
			this.teachObjectPopup.dismiss();
			break;
		case R.id.teachObject3:
			this.teachObjectText.setText(((TextView)v).getText().toString());
			this.teachObjectType="3";
			this.teachObjectPopup.dismiss();
			break;
		case R.id.teachObject4: //取消选择授课对象
			// Cancelling closes the popup without changing the current label or code.
			this.teachObjectPopup.dismiss();
			break;
		}

	}
	
	//从步骤一切换到步骤二
	private void stepOneOptions(){
		// Shows step two and relabels the control to "提交"; flipping isStepOne then makes back
		// return here and submit send the form.
		layoutStep1.setVisibility(View.GONE);
		layoutStep2.setVisibility(View.VISIBLE);
		//设置提交按钮样式
		submitText.setText("提交");
		this.isStepOne=false;
	}
	
	//步骤二提交
	private void stepTwoSubmit() {
		// For user type "1", a LoginDialog is shown instead and nothing is validated or sent.
		String userType=UserSession.getInstance().getUserType();
		String userId=UserSession.getInstance().getUserId();
		if(userType.equals("1")){
			LoginDialog dialog=new LoginDialog(context);
			dialog.show();
		}
		else{
			// 从页面中收集信息
			String name=nameInput.getText().toString();
			String age=ageInput.getText().toString();
			String teachAge=experienceInput.getText().toString();
			String contact=contactInput.getText().toString();
			String address=addressInput.getText().toString();
			String overPrice=minPriceInput.getText().toString();
			String belowPrice=maxPriceInput.getText().toString();
			// Strips the date unit characters, so the text 2010年3月1日 becomes 201031 before it is
			// validated and sent.
			age=age.replace("年","");
			age=age.replace("月","");
			age=age.replace("日","");
			teachAge=teachAge.replace("年","");
			teachAge=teachAge.replace("月","");
			teachAge=teachAge.replace("日","");
			//验证
			if(headFile==null){
				Toast.makeText(context, "老师头像不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(name.equals("")){
				Toast.makeText(context, "老师名字不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(age.equals("")){
				Toast.makeText(context, "年龄不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(teachAge.equals("")){
				Toast.makeText(context, "授课经验不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(contact.equals("")){
				Toast.makeText(context, "联系方式不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			if(address.equals("")){
				Toast.makeText(context, "请填入地址或选取地址!", Toast.LENGTH_SHORT).show();
				return;
			}
			// If either price is blank, submission is blocked with a single shared message.
			if(overPrice.equals("")||belowPrice.equals("")){
				Toast.makeText(context, "输入授课价格!", Toast.LENGTH_SHORT).show();
				return;
			}
			// 调用开始提交申请
			TeacherSubmitTask task=new TeacherSubmitTask(
									context,
									AppendTeacherActivity.this.handler
									,userType
									,userId
									,name
									,""+this.isMale
									,age
									,teachAge
									,this.teachObjectType
									,contact
									,address
									,this.longitude
									,this.latitude
									,overPrice
									,belowPrice
									,this.teachWay
									,graduateInput.getText().toString()
									,remarkInput.getText().toString()
									,headFile
									,firstFile
									,secondFile
									,thirdFile
									,fourthFile);
			task.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 回调选择地址的页面
		if(requestCode==mapRequestCode&&data!=null){
			this.addressInput.setText((String) PrefsUtil.getMapAddress());
			this.latitude=data.getStringExtra("latitude");
			this.longitude=data.getStringExtra("longitude");
		}else{
			// A file path was returned. It is decoded at 1/4 scale on each side (a 4000x3000 image
			// becomes 1000x750), and its orientation is corrected.
			if (requestCode == photoHelper.requestImagePath) {
				if(data!=null&&data.getStringExtra("imagePath")!=null) {
					Bitmap bmp = null;
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						options.inPurgeable = true;
						options.inSampleSize = 4;
						Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("imagePath"), options);
						bmp = BitmapUtil.fixOrientation(bitmap, data.getStringExtra("imagePath"));
						// The head image is not stored yet; it goes to ClipActivity, and headFile
						// is set only when the clip result returns.
						if(photoHelper.fileName.equals("head.jpg")) {
							Intent i = new Intent(context, ClipActivity.class);
							i.putExtra("imagePath", data.getStringExtra("imagePath"));
							i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							this.startActivityForResult(i, photoHelper.requestClip);
						} else {
							if(photoHelper.fileName.equals("first.jpg")) {
								// Extra photo slots keep the original picked path as their file,
								// while the preview is scaled to headIcon's current size.
								this.firstFile=new File(data.getStringExtra("imagePath"));
								this.firstPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bmp, headIcon.getWidth(), headIcon.getHeight()));
							} else if(photoHelper.fileName.equals("second.jpg")) {
								this.secondFile=new File(data.getStringExtra("imagePath"));
								this.secondPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bmp, headIcon.getWidth(), headIcon.getHeight()));
							} else if(photoHelper.fileName.equals("third.jpg")) {
								this.thirdFile=new File(data.getStringExtra("imagePath"));
								this.thirdPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bmp, headIcon.getWidth(), headIcon.getHeight()));
							} else if(photoHelper.fileName.equals("fourth.jpg")) {
								this.fourthFile=new File(data.getStringExtra("imagePath"));
								this.fourthPhotoView.setImageBitmap(BitmapUtil.scaleBitmap(bmp, headIcon.getWidth(), headIcon.getHeight()));
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} else if (requestCode == photoHelper.requestClip) {
				// The clipped image arrives as bytes in the "bitmap" extra and is decoded to
				// confirm it is a valid image. The matching slot then points at photoFile, and
				// those same bytes are written to it, overwriting whatever was there.
				if (data != null) {
					byte[] bis = data.getByteArrayExtra("bitmap");
					Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					if (bitmap != null) {
						try {
							if(photoHelper.fileName.equals("head.jpg")) {
								this.headFile=photoHelper.photoFile;
								headIcon.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
							} else if(photoHelper.fileName.equals("first.jpg")) {
								this.firstFile=photoHelper.photoFile;
								this.firstPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
							} else if(photoHelper.fileName.equals("second.jpg")) {
								this.secondFile=photoHelper.photoFile;
								this.secondPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
							} else if(photoHelper.fileName.equals("third.jpg")) {
								this.thirdFile=photoHelper.photoFile;
								this.thirdPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
							} else if(photoHelper.fileName.equals("fourth.jpg")) {
								this.fourthFile=photoHelper.photoFile;
								this.fourthPhotoView.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
							}
							FileOutputStream fos =
									new FileOutputStream(photoHelper.photoFile);

							fos.write(bis);
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (requestCode == photoHelper.requestCamera) {
				// The camera writes to photoUri, so nothing is read when storage is unavailable or
				// the capture was cancelled.
				if (photoHelper.isStorageAvailable()) {
					if (resultCode != RESULT_CANCELED) {
						try {
			                BitmapFactory.Options options = new BitmapFactory.Options();
			                options.inJustDecodeBounds = false;
			                options.inPurgeable = true;
			                // The photo is decoded at 1/4 scale, rotated upright and rewritten to
			                // photoFile at quality 100, so the stored file is the downsampled
			                // version (4000x3000 saved as 1000x750).
			                options.inSampleSize = 4;
							InputStream in = this.getContentResolver().openInputStream(photoHelper.photoUri);
							Bitmap bitmap;
							try {
								bitmap = BitmapFactory.decodeStream(in,null, options);
							} finally {
								in.close();
							}
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							bitmap.compress(CompressFormat.JPEG, 10, bos);
							bitmap = BitmapUtil.fixOrientation(bitmap, photoHelper.photoFile.getPath());
							FileOutputStream fos = new FileOutputStream(photoHelper.photoFile);
							try {
								bitmap.compress(CompressFormat.JPEG, 100, fos);
								fos.flush();
							} finally {
								fos.close();
							}
							// A head photo from the camera also goes through ClipActivity using
							// the rewritten file's path.
							if(photoHelper.fileName.equals("head.jpg")) {
								Intent i = new Intent(context, ClipActivity.class);
								i.putExtra("imagePath", photoHelper.photoFile.getPath());
								i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
								this.startActivityForResult(i, photoHelper.requestClip);
							} else {
								if(photoHelper.fileName.equals("first.jpg")) {
									this.firstFile=photoHelper.photoFile;
									this.firstPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
								} else if(photoHelper.fileName.equals("second.jpg")) {
									this.secondFile=photoHelper.photoFile;
									this.secondPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
								} else if(photoHelper.fileName.equals("third.jpg")) {
									this.thirdFile=photoHelper.photoFile;
									this.thirdPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
								} else if(photoHelper.fileName.equals("fourth.jpg")) {
									this.fourthFile=photoHelper.photoFile;
									this.fourthPhotoView.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == photoHelper.requestGallery) {
				if (data != null) {
					try {
						// Reads from photoUri instead of the returned intent's data, decoding at
						// full resolution with no sample options. A head image from this branch is
						// assigned directly without clipping.
						InputStream in = this.getContentResolver().openInputStream(photoHelper.photoUri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in);
						} finally {
							in.close();
						}
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(CompressFormat.JPEG, 10, bos);
						if(photoHelper.fileName.equals("head.jpg")) {
							this.headFile=photoHelper.photoFile;
							headIcon.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
						} else if(photoHelper.fileName.equals("first.jpg")) {
							this.firstFile=photoHelper.photoFile;
							this.firstPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
						} else if(photoHelper.fileName.equals("second.jpg")) {
							this.secondFile=photoHelper.photoFile;
							this.secondPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
						} else if(photoHelper.fileName.equals("third.jpg")) {
							this.thirdFile=photoHelper.photoFile;
							this.thirdPhoto.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
						} else if(photoHelper.fileName.equals("fourth.jpg")) {
							this.fourthFile=photoHelper.photoFile;
							this.fourthPhotoView.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, headIcon.getWidth(), headIcon.getHeight()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Reached only for non-map results; the map branch returns without calling the
			// superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	//从步骤二返回步骤一
	private void payBackWayOptions() {
		// Restores step one and the "下一步" label; values entered on step two remain in their
		// fields.
		this.layoutStep1.setVisibility(View.VISIBLE);
		this.layoutStep2.setVisibility(View.GONE);
		isStepOne=true;
		this.submitText.setText("下一步");
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so the handler already exists when
	 * any dialog or submit task receives it.
	 */
	private Handler handler= new AppendTeacherHandler(this);

}
