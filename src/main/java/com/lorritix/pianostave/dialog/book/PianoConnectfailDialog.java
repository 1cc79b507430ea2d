/*
 * Shows a bottom-anchored notice that connecting to a piano failed. The close image button and the
 * confirm button both cancel it, and it passes nothing back to the caller.
 */
package com.lorritix.pianostave.dialog.book;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.BaseDialog;

public class PianoConnectfailDialog extends BaseDialog {

	public PianoConnectfailDialog(Context context) {
		super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);

	}

	@Override
	public void setContentView() {
		DisplayMetrics dm = new DisplayMetrics();
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		View connectionFailView = View.inflate(baseActivity,
				R.layout.dialog_view_device_connect_fail, null);
		// This must come before the findViewById calls below, which look up views in this content.
		setContentView(connectionFailView);
		Button btknow = (Button) findViewById(R.id.bt_iknow);
		ImageButton imageButton = (ImageButton) findViewById(R.id.cancel);

		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PianoConnectfailDialog.this.cancel();

			}
		});
		btknow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PianoConnectfailDialog.this.cancel();

			}
		});

	}

}
