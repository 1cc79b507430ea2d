/*
 * Lets the user edit the order contact details that CourseOrder passes in as the extras name,
 * number, age and address. submitClick checks name, phone presence, phone format, age and address
 * in that order, and alerts on the first failure. When every check passes, it returns the same
 * four keys with result code 1002 and finishes. Back finishes with no result, so the caller keeps
 * its old values.
 */
package com.lorritix.pianostave.activity.course;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.utils.CheckPhoneNumAndEmail;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_modify_order)
public class CourseOrderuser extends BaseActivity {

	@ViewById
	TextView submit;
	@ViewById
	ImageButton back;

	@ViewById
	EditText name;
	@ViewById
	EditText number;
	@ViewById
	EditText age;
	@ViewById
	EditText address;

	@AfterViews
	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		name.setText(intent.getStringExtra("name"));
		number.setText(intent.getStringExtra("number"));
		age.setText(intent.getStringExtra("age"));
		address.setText(intent.getStringExtra("address"));
	}

	@Override
	@Click(R.id.back)
	public void backClick() {
		this.finish();
	}

	@Click(R.id.submit)
	public void submitClick() {

		// These fields are not trimmed, so a value of only spaces passes the empty checks.
		if (TextUtils.isEmpty(name.getText().toString())) {
			alertMessage("联系人信息不能为空!");
		} else if (TextUtils.isEmpty(number.getText().toString())) {
			alertMessage("手机号信息不能为空!");
		} else if (!CheckPhoneNumAndEmail.isMobileNumBing(number.getText()
				.toString())) {
			alertMessage("手机号格式不正确!");
		} else if (TextUtils.isEmpty(age.getText().toString())) {
			alertMessage("年龄信息不能为空!");
		} else if (TextUtils.isEmpty(address.getText().toString())) {
			alertMessage("地址信息不能为空!");
		} else {
			Intent intent = new Intent();
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("number", number.getText().toString());
			intent.putExtra("age", age.getText().toString());
			intent.putExtra("address", address.getText().toString());
			// 1002 is the result code CourseOrder checks before copying the fields back.
			this.setResult(1002, intent);
			this.finish();
		}
	}
}
