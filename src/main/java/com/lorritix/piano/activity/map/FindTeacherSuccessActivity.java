/*
 * Displays the find-teacher success screen, whose only behavior is closing itself when the back
 * button is tapped.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.pianostave.R;

public class FindTeacherSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private Context context;

	private ImageButton backImgBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findteacher_success);
		context = this;
		initView();
	}

	@Override
	public void onClick(View v) {
		if (v == backImgBtn) {
			finish();
		}
	}

	@Override
	public void initView() {
		backImgBtn = (ImageButton) findViewById(R.id.back);
		// The listener is attached in initView, so onCreate's call to initView is all that wiring
		// needs.
		backImgBtn.setOnClickListener(this);
	}
}
