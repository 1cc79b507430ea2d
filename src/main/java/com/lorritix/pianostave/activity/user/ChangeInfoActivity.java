/*
 * A single-field editor used for nickname, real name, email and home address. The launching
 * intent's "type" extra picks the title, prompt and hint, and its "changeInfo" extra fills in the
 * current value. Submitting validates the text and returns it through setResult with code 10001,
 * carrying "changeType" and "newChang". For the address type a map picker can be opened, and its
 * "address" result replaces the field text.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.utils.CheckPhoneNumAndEmail;
import com.lorritix.pianostave.views.ClearEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_nicknameedit)
public class ChangeInfoActivity extends BaseActivity {
	/**
	 * Passed as the result code instead of RESULT_OK, so the caller must compare against this
	 * value.
	 */
	private static final int changeInfo = 10001;
	@ViewById
	ImageButton back;
	@ViewById
	TextView submit;
	@ViewById
	ClearEditText newNick;
	@ViewById
	TextView titeleText;
	@ViewById
	TextView promptText;
	@ViewById
	ImageButton gotoMap;
	/**
	 * Request code for the map picker, checked again in onActivityResult.
	 */
	private int CHOOES_MAP = 2;
	String type;

	@Override
	@AfterViews
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			String userName = intent.getStringExtra("changeInfo");
			newNick.setText(userName);
			type = intent.getStringExtra("type");
			// The type strings are matched exactly as spelled, such as "changeRealkName" and
			// "changeeEmail". Any other value keeps the layout's default texts and leaves the map
			// button as the layout sets it.
			if (type.equals("changeNickName")) {
				titeleText.setText("用户昵称");
				promptText.setText("可输入2-18位，包含英文、数字和中文。");
				newNick.setHint("请输入您的昵称");
			} else if (type.equals("changeRealkName")) {
				titeleText.setText("真实姓名");
				promptText.setText("请输入真实姓名,便于联系");
				newNick.setHint("真实姓名");
			} else if (type.equals("changeeEmail")) {
				titeleText.setText("绑定邮箱地址");
				promptText.setText("请绑定邮箱，当忘记密码时便于找回您的密码。");
				newNick.setHint("邮箱地址");
			} else if (type.equals("changeAddress")) {
				titeleText.setText("家庭地址");
				promptText.setText("请输入您的家庭地址。");
				newNick.setHint("请输入您的家庭地址");
				gotoMap.setVisibility(View.VISIBLE);
			}
		}
	}

	@Click(R.id.back)
	@Override
	public void backClick() {
		finish();
	}

	@Click(R.id.submit)
	public void submitClick() {
		getNewName();
	}

	@Click(R.id.gotoMap)
	public void gotoMapClick() {
		Intent intent = new Intent();
		intent.setClass(this, ChooseMapPointActivity.class);
		startActivityForResult(intent, CHOOES_MAP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The address is taken whenever data is present, whatever the resultCode.
		if (requestCode == CHOOES_MAP && data != null) {
			String address = data.getStringExtra("address");
			newNick.setText(address);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void getNewName() {
		// The email format is checked first, on trimmed text. Only then does empty trimmed text
		// get an alert chosen by type, and the final else covers types other than the three named
		// ones.
		if (type.equals("changeeEmail")
				&& !CheckPhoneNumAndEmail.isEmail(newNick.getText().toString()
						.trim())) {
			alertMessage("邮箱有误");
		} else if (TextUtils.isEmpty(newNick.getText().toString().trim())) {
			if (type.equals("changeNickName")) {
				alertMessage("昵称不能为空");
			} else if (type.equals("changeRealkName")) {
				alertMessage("真实姓名不能为空");
			} else if (type.equals("changeAddress")) {
				alertMessage("地址不能为空");
			} else {
				alertMessage("昵称不能为空");
			}
		} else {
			Intent intent = new Intent(this, PersonInfoActivity_.class);
			intent.putExtra("changeType", type);
			// The untrimmed text is returned, so "  Bob " passes the checks and comes back with
			// its spaces.
			intent.putExtra("newChang", newNick.getText().toString());
			// The activity named on the intent is not started. setResult only hands the extras
			// back to the activity that started this one for a result.
			setResult(changeInfo, intent);
			finish();
		}
	}
}
