/*
 * Collects a feedback type, a message and a contact number, and submits them through
 * AdviceFeedbackRequest. One Handler is created in the constructor, before onCreate runs, so
 * initView can pass it to both the feedback request and the AdviceTypeRequest. The
 * AdviceTypeRequest's load starts as soon as the views are found. The type picker dialog reports
 * back through onAdviceTypeSelected, which sets the flag that the submit check depends on.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.model.AdviceTypeItem;
import com.lorritix.piano.user.UserSession;
import com.lorritix.piano.dialog.AdviceTypeDialog;
import com.lorritix.piano.request.AdviceFeedbackRequest;
import com.lorritix.piano.request.AdviceTypeRequest;
import com.lorritix.pianostave.R;

import java.util.ArrayList;

public class AdviceFeedbackActivity extends BaseActivity implements View.OnClickListener,
		AdviceTypeDialog.AdviceTypeListener {

	Context context;

	private ImageView closeButton;
	private RelativeLayout adviceTypeLayout;
	private EditText contentInput;
	private EditText phoneInput;
	private ImageView submitButton;
	TextView adviceTypeText;

	private AdviceFeedbackRequest feedbackRequest;
	private AdviceTypeRequest adviceTypeRequest;
	/**
	 * Shared by both requests; it is built in the constructor, so it is already set when initView
	 * creates them.
	 */
	private Handler handler;

	/**
	 * Stays false until the dialog calls onAdviceTypeSelected, and submit is refused while it is
	 * false.
	 */
	boolean typeSelected = false;
	ArrayList<AdviceTypeItem> adviceTypes = new ArrayList<AdviceTypeItem>();
	/**
	 * Code of the chosen type that is sent with the feedback; it is set together with
	 * typeSelected.
	 */
	String typeCode;
	AdviceTypeDialog typeDialog;

	public AdviceFeedbackActivity() {
		handler = new AdviceFeedbackHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_advice_feedback);

		initView();
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initView() {
		closeButton = (ImageView) findViewById(R.id.iv_close);
		adviceTypeLayout = (RelativeLayout) findViewById(R.id.rl_select_advice_type);
		contentInput = (EditText) findViewById(R.id.edt_advice_content);
		phoneInput = (EditText) findViewById(R.id.edt_advice_phone);
		submitButton = (ImageView) findViewById(R.id.iv_submit);
		adviceTypeText = (TextView) findViewById(R.id.tv_advice_type);

		feedbackRequest = new AdviceFeedbackRequest(context, handler);

		adviceTypeRequest = new AdviceTypeRequest(context, handler);
		// Types are requested once for each creation of the screen, before the user can open the
		// dialog.
		adviceTypeRequest.load();
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		adviceTypeLayout.setOnClickListener(this);

		contentInput.addTextChangedListener(new AdviceContentWatcher(this));
		phoneInput.addTextChangedListener(new AdvicePhoneWatcher(this));
	}

	@Override
	public void onAdviceTypeSelected(String typeName, String code) {
		typeSelected = true;
		typeCode = code;
		adviceTypeText.setText(typeName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.rl_select_advice_type:
			// Built on the first tap and reused afterwards, and it is given the adviceTypes list
			// held by this activity.
			if (typeDialog == null) {
				typeDialog = new AdviceTypeDialog(this, this, adviceTypes);
			}

			typeDialog.show();
			break;
		case R.id.iv_submit:
			// Fields are trimmed only for this check, and the untrimmed text is what gets
			// submitted.
			if (contentInput.getText().toString().trim().length() > 0
					&& phoneInput.getText().toString().trim().length() > 0 && typeSelected) {
				feedbackRequest.submit(contentInput.getText().toString(), phoneInput.getText().toString(),
						UserSession.getInstance().getUserId(), typeCode);
			} else {
				// Checks run in the order type, content, phone, so only the first missing item is
				// reported; for example, with a type chosen and content "  ", the content prompt
				// is shown.
				if (!typeSelected) {
					Toast.makeText(context, "请选择反馈类型", Toast.LENGTH_SHORT).show();
				} else if (contentInput.getText().toString().trim().length() == 0) {
					Toast.makeText(context, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				} else if (phoneInput.getText().toString().trim().length() == 0) {
					Toast.makeText(context, "请输入联系方式", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
}
