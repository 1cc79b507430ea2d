/*
 * Builds a spinner ProgressDialog with a message and leaves showing it to the caller.
 */
package com.lorritix.pianostave.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class JudgeUtils {

	/**
	 * 创建圆形进度对话框(未显示),取消时回调listener
	 * 
	 * @param title
	 * @param context
	 * @param listener
	 * @return
	 */
	public static ProgressDialog getRoundProgressDialog(String title,
			Context context, DialogInterface.OnCancelListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		dialog.setMessage(title);
		// The back key cancels it and runs the listener, while touches outside the dialog are
		// ignored.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(listener);
		return dialog;
	}
}
