/*
 * Displays the activity_aboutus layout and wires its close button to end the screen.
 */
package com.lorritix.pianostave.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);

		// This runs after setContentView because findViewById only finds views once the layout is
		// inflated, and the cast assumes the close view is an ImageButton.
		ImageButton closeButton = (ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
