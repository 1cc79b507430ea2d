/*
 * Tab-host base activity that cancels its public dialog on destroy, hiding the spinner and text
 * first. textView and progressBar must be assigned by whoever shows the dialog, because
 * dismissDialog uses them without a null check.
 */
package com.lorritix.piano.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyBaseTabActivity extends TabActivity {
	private boolean canBackPressed = true;
	public Dialog dialog;
	TextView textView;
	ProgressBar progressBar;

	@Override
	protected void onDestroy() {
		dismissDialog();
		super.onDestroy();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			dialog.cancel();
		}
	}

}
