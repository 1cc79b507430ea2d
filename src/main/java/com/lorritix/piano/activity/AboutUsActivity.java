package com.lorritix.piano.activity;

import android.os.Bundle;
import android.widget.ImageButton;

import com.lorritix.pianostave.R;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);

		ImageButton closeButton = (ImageButton) findViewById(R.id.close);
		// The listener is handed this activity, so the close action runs outside this class.
		closeButton.setOnClickListener(new AboutUsCloseListener(this));

	}
}
