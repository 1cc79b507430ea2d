/*
 * Shows short or long toasts with the PianoApp_ instance as context, doing nothing when that
 * instance is null and dropping any exception from creating or showing the toast.
 */
package com.lorritix.pianostave.utils;

import android.widget.Toast;

import com.lorritix.pianostave.app.PianoApp_;

public class ToastUtil {

	private static Toast toast;

	public static void showShortToast(String msg) {
		try {
			if(PianoApp_.getInstance()!=null){
				// This local starts null, so every call builds a fresh Toast instead of reusing
				// the static field.
				Toast toast = null;
				if (toast == null) {
					toast = Toast.makeText(PianoApp_.getInstance(), msg,
							Toast.LENGTH_SHORT);
				}
				toast.setText(msg);
				toast.show();
			}
		} catch (Exception e) {

		}
	}

	public static void showLongToast(String msg) {
		try {
			if(PianoApp_.getInstance()!=null){
				Toast toast = null;
				if (toast == null) {
					toast = Toast.makeText(PianoApp_.getInstance(), msg,
							Toast.LENGTH_LONG);
				}
				toast.setText(msg);
				toast.show();
			}
		} catch (Exception e) {
		
		}
		
	}
}
