/*
 * Inflates the activity_photo_explain layout and wires its close button so that tapping it ends
 * this activity.
 */
package com.lorritix.pianostave.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;

/**
 * Explanation screen.
 */
public class PhotoExplainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the close button lookup would return
		// null.
		setContentView(R.layout.activity_photo_explain);
		ImageButton close = (ImageButton) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends only this activity, so the one below it in the back stack comes back into
				// view.
				finish();
			}
		});
	}

	
}
