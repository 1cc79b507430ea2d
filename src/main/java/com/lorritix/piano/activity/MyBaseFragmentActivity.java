/*
 * Fragment-based base activity that closes its public progress dialog when destroyed.
 * dismissDialog hides the spinner and text and then cancels the dialog. progressBar and
 * dialogTextView are not assigned here, so whoever shows the dialog must set them.
 */
package com.lorritix.piano.activity;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyBaseFragmentActivity extends FragmentActivity {
	private  boolean backPressEnabled = true;
	public Dialog dialog;
	TextView dialogTextView;
	ProgressBar progressBar;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}
	
	public void dismissDialog(){
		// progressBar and dialogTextView are dereferenced without a check whenever the dialog is
		// showing.
		if (dialog != null && dialog.isShowing()) {
			progressBar.setVisibility(View.GONE);
			dialogTextView.setVisibility(View.GONE);
			dialog.cancel();
		}
	}
}
