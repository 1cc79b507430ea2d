/*
 * Books a teacher. It shows the teacher's name from the launching Intent, lets the user pick a
 * teaching object from a drop-down popup and one of three teaching ways, and sends these with the
 * contact details through AppointTeacherRequest. Selections are kept as string codes in two fields
 * that start at "0" and are read only when submit is tapped. The popup content is inflated once in
 * initView, so its option views exist before initListeners binds them. The PopupWindow itself is
 * built on first use.
 */
package com.lorritix.piano.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.user.UserSession;
import com.lorritix.piano.net.AppointTeacherRequest;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class AppointTeacherActivity extends BaseActivity implements View.OnClickListener {

	Context context;

	/**
	 * Both codes are sent as they are if the user never picks; "0" is the code of option 0 and
	 * also of the third teaching way icon.
	 */
	private String teachObjectCode = "0";
	private String teachWayCode = "0";

	private TextView teacherNameView;
	private TextView teachObjectView;
	private TextView teachWay1View;
	private TextView teachWay2View;
	private TextView teachWay3View;
	// popup window
	private TextView teachObjectOption0;
	private TextView teachObjectOption1;
	private TextView teachObjectOption2;
	private TextView teachObjectOption3;

	private EditText personNameInput;
	private EditText personNumberInput;
	private EditText personOtherInput;

	private ImageButton backButton;
	private ImageButton submitButton;

	private View popupView;
	private PopupWindow popupWindow;

	private ImageView teachWayIcon1;
	private ImageView teachWayIcon2;
	private ImageView teachWayIcon3;

	/**
	 * Read by position in initListeners: 0 is the shown name, 1 the grade and 2 the subject, so it
	 * must hold at least three items.
	 */
	private ArrayList<String> teacherInfo;
	private String teacherGrade;
	private String teacherSubject;

	@SuppressWarnings("unused")
	HashMap<String, String> params;
	/**
	 * Given to AppointTeacherRequest so that the request can report its outcome back to this
	 * screen.
	 */
	private Handler handler = new AppointTeacherHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_appoint_teacher);

		Intent intent;
		intent = getIntent();

		// The Intent must carry extras that hold a "TeacherInfo" string list.
		teacherInfo = intent.getExtras().getStringArrayList("TeacherInfo");

		initView();

		initListeners();
	}

	@Override
	public void initView() {
		context = AppointTeacherActivity.this;
		backButton = (ImageButton) findViewById(R.id.back);
		submitButton = (ImageButton) findViewById(R.id.submit_person_btn);

		teacherNameView = (TextView) findViewById(R.id.teacher_name);
		teachObjectView = (TextView) findViewById(R.id.teach_object);
		teachWay1View = (TextView) findViewById(R.id.teach_way1);
		teachWay2View = (TextView) findViewById(R.id.teach_way2);
		teachWay3View = (TextView) findViewById(R.id.teach_way3);

		personNameInput = (EditText) findViewById(R.id.person_name);
		personNumberInput = (EditText) findViewById(R.id.person_number);
		personOtherInput = (EditText) findViewById(R.id.person_other_info);

		// Inflated without a parent; it becomes the popup's content later.
		popupView = this.getLayoutInflater().inflate(R.layout.popup_teach_object, null);
		teachObjectOption0 = (TextView) popupView.findViewById(R.id.teachObject0);
		teachObjectOption1 = (TextView) popupView.findViewById(R.id.teachObject1);
		teachObjectOption2 = (TextView) popupView.findViewById(R.id.teachObject2);
		teachObjectOption3 = (TextView) popupView.findViewById(R.id.teachObject3);

		teachWayIcon1 = (ImageView) findViewById(R.id.teach_way_icon1);
		teachWayIcon2 = (ImageView) findViewById(R.id.teach_way_icon2);
		teachWayIcon3 = (ImageView) findViewById(R.id.teach_way_icon3);
	}

	private void initListeners() {

		// Must run after initView, which is where teacherNameView and the popup options are found.
		teacherNameView.setText(teacherInfo.get(0));
		teacherGrade = teacherInfo.get(1);
		teacherSubject = teacherInfo.get(2);

		// 为按钮注册监听事件
		teachObjectView.setOnClickListener(this);
		teachObjectOption0.setOnClickListener(this);
		teachObjectOption1.setOnClickListener(this);
		teachObjectOption2.setOnClickListener(this);
		teachObjectOption3.setOnClickListener(this);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		teachWayIcon1.setOnClickListener(this);
		teachWayIcon2.setOnClickListener(this);
		teachWayIcon3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		} else if (v == submitButton) {
			String userID = UserSession.getInstance().getUserId();
			String userToken = UserSession.getInstance().getToken();
			String personName = personNameInput.getText().toString();
			String personNumber = personNumberInput.getText().toString();
			String otherInfo = personOtherInput.getText().toString();

			// Only an exactly empty name or number is refused; the other info field may be empty.
			if (personName.equals("") || personNumber.equals("")) {
				Toast.makeText(context, "姓名和联系方式不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				// Grade and subject come from the Intent list, not from any field on this screen.
				new AppointTeacherRequest(context, handler, userID, userToken, teacherGrade, teacherSubject,
						teachObjectCode, teachWayCode, personName, personNumber, otherInfo).execute();
			}
		} else if (v == teachObjectView) {
			// Created on the first tap, once teachObjectView has been laid out and its width is
			// known; the popup matches that width and is reused afterwards.
			if (popupWindow == null) {
				@SuppressWarnings("deprecation")
				int width = teachObjectView.getWidth();
				popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				popupWindow.setOutsideTouchable(true);
				// A background drawable together with setOutsideTouchable lets a tap outside the
				// popup close it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			}
			popupWindow.showAsDropDown(teachObjectView, 0, 0);
		} else if (v == teachObjectOption0) {
			teachObjectCode = "0";
			teachObjectView.setText(((TextView) v).getText().toString());
			popupWindow.dismiss();
		} else if (v == teachObjectOption1) {
			teachObjectCode = "1";
			teachObjectView.setText(((TextView) v).getText().toString());
			popupWindow.dismiss();
		} else if (v == teachObjectOption2) {
			teachObjectCode = "2";
			teachObjectView.setText(((TextView) v).getText().toString());
			popupWindow.dismiss();
		} else if (v == teachObjectOption3) {
			teachObjectCode = "3";
			teachObjectView.setText(((TextView) v).getText().toString());
			popupWindow.dismiss();
		} else if (v == teachWayIcon1) {
			teachWayIcon1.setBackgroundResource(R.drawable.teach_way_on);
			teachWayIcon2.setBackgroundResource(R.drawable.teach_way_off);
			teachWayIcon3.setBackgroundResource(R.drawable.teach_way_off);
			teachWay1View.setTextColor(getResources().getColor(R.color.main_orange));
			teachWay2View.setTextColor(getResources().getColor(R.color.thin_gray1));
			teachWay3View.setTextColor(getResources().getColor(R.color.thin_gray1));
			// The codes by icon are: first "1", second "2", third "0".
			teachWayCode = "1";
		} else if (v == teachWayIcon2) {
			teachWayIcon1.setBackgroundResource(R.drawable.teach_way_off);
			teachWayIcon2.setBackgroundResource(R.drawable.teach_way_on);
			teachWayIcon3.setBackgroundResource(R.drawable.teach_way_off);
			teachWay1View.setTextColor(getResources().getColor(R.color.thin_gray1));
			teachWay2View.setTextColor(getResources().getColor(R.color.main_orange));
			teachWay3View.setTextColor(getResources().getColor(R.color.thin_gray1));
			teachWayCode = "2";
		} else if (v == teachWayIcon3) {
			teachWayIcon1.setBackgroundResource(R.drawable.teach_way_off);
			teachWayIcon2.setBackgroundResource(R.drawable.teach_way_off);
			teachWayIcon3.setBackgroundResource(R.drawable.teach_way_on);
			teachWay1View.setTextColor(getResources().getColor(R.color.thin_gray1));
			teachWay2View.setTextColor(getResources().getColor(R.color.thin_gray1));
			teachWay3View.setTextColor(getResources().getColor(R.color.main_orange));
			teachWayCode = "0";
		}
	}
}
