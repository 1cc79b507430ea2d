package com.lorritix.piano.activity;

import android.os.Bundle;
import android.widget.ImageButton;

import com.lorritix.pianostave.R;

/**
 * Explanation screen. The close button's listener is given this activity.
 */
public class PhotoExplainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_explain);
		ImageButton close = (ImageButton) findViewById(R.id.close);
		close.setOnClickListener(new CloseClickListener2(this));
	}

	
}
