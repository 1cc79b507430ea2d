package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog in the given theme that shows the given view.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, View layout) {
		super(context, theme);
		setContentView(layout);
	}
}
