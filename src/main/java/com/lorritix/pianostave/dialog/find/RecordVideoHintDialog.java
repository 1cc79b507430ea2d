/*
 * Shows a bottom help dialog during video recording that closes when its button is tapped.
 */
package com.lorritix.pianostave.dialog.find;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.BaseDialog;

/**
 * 录制视频时的音符提示框
 * 
 */
public class RecordVideoHintDialog extends BaseDialog implements View.OnClickListener{


	/**
	 * The context is cast to Activity, so passing any other kind of Context throws
	 * ClassCastException.
	 */
	public RecordVideoHintDialog(Context context) {
		super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_view_record_help);

	}

	@Override
	public void initBaseDialog() {
		super.initBaseDialog();
		Button mButton=(Button)findViewById(R.id.imageDismiss);
		mButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// onClick is bound only to the dismiss button, so any call cancels.
		cancel();
	}
}
