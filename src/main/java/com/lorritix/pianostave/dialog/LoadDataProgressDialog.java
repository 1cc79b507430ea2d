/*
 * Centered progress dialog whose content is a LoadDataProgressView; its loading animation runs
 * while the dialog is shown and is stopped when it is cancelled.
 */
package com.lorritix.pianostave.dialog;

import android.content.Context;
import android.view.Gravity;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.views.dialog.LoadDataProgressView;
import com.lorritix.pianostave.views.dialog.LoadDataProgressView_;

public class LoadDataProgressDialog extends BaseDialog {

	LoadDataProgressView loadDataProgressView;

	public LoadDataProgressDialog(Context context) {
		super(context, R.style.baseDialogStyleTheme, true, Gravity.CENTER);
	}

	@Override
	public void setContentView() {
		// The view is kept in a field because show and cancel drive its animation.
		loadDataProgressView = LoadDataProgressView_.build(getBaseActivity());
		loadDataProgressView.setBaseDialogEventProcess(this);
		setContentView(loadDataProgressView);
	}

	@Override
	public void show() {
		// Starts the animation after the window is shown, which needs setContentView to have built
		// loadDataProgressView already.
		super.show();
		loadDataProgressView.showAnimation();
	}
	@Override
	public void cancel() {
		loadDataProgressView.hideAnimation();
		super.cancel();
	}

}
