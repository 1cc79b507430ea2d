/*
 * Shows a bottom-anchored notice that a piano connected, with the device name passed in. The close
 * image button and the confirm button both just cancel the dialog. The name is held in deviceName
 * so it can be supplied before or after the view exists: setContentView writes it into the label,
 * and setDeviceName updates the label directly once it has been found.
 */
package com.lorritix.pianostave.dialog.book;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.BaseDialog;

public class PianoConnectSuccessDialog extends BaseDialog {
	String deviceName;
	TextView deviceNameView;

	public PianoConnectSuccessDialog(Context context, String deviceName) {
		super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);
		this.deviceName = deviceName;
	}

	@Override
	public void setContentView() {
		DisplayMetrics dm = new DisplayMetrics();
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		View connectionSuccessView = View.inflate(baseActivity,
				R.layout.dialog_view_device_connect_success, null);
		setContentView(connectionSuccessView);
		Button btknow = (Button) findViewById(R.id.bt_iknow);
		ImageButton imageButton = (ImageButton) findViewById(R.id.cancel);
		deviceNameView = (TextView) findViewById(R.id.deviceName);
		// Skips the text when the layout has no deviceName view.
		if (deviceNameView != null) {
			deviceNameView.setText(deviceName);
		}
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PianoConnectSuccessDialog.this.cancel();

			}
		});
		btknow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PianoConnectSuccessDialog.this.cancel();

			}
		});
	}

	public void setDeviceName(String name) {
		this.deviceName = name;
		// Before setContentView runs, deviceNameView is null, so only the field changes and
		// setContentView shows the name later.
		if (deviceNameView != null) {
			deviceNameView.setText(name);
		}
	}
}
