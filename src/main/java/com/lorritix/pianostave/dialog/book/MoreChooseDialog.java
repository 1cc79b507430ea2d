/*
 * Shows a bottom-anchored menu with a metronome entry and a teaching-video entry, each reporting
 * through the DialogMoreOnClick callback given at construction. setContentView inflates the layout
 * and wires three click listeners. Every one of them cancels the dialog, and the two menu entries
 * first call the callback when one was supplied.
 */
package com.lorritix.pianostave.dialog.book;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.BaseDialog;

public class MoreChooseDialog extends BaseDialog {

	public interface DialogMoreOnClick {
		public void metronomeOnClick();

		public void teachingVedioOnClick();
	}

	/**
	 * May be null; in that case both entries only close the dialog.
	 */
	DialogMoreOnClick dialogMoreOnClick;

	public MoreChooseDialog(Context context, DialogMoreOnClick click) {
		super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);
		this.dialogMoreOnClick = click;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_view_more_choose);
		Button cancel = (Button) findViewById(R.id.cancel);
		TextView metronome = (TextView) findViewById(R.id.tv_metronome);
		TextView teachVedio = (TextView) findViewById(R.id.tv_teaching_vedio);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoreChooseDialog.this.cancel();

			}
		});
		metronome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before cancel, so it is invoked while the dialog is still
				// open.
				if (dialogMoreOnClick != null) {
					dialogMoreOnClick.metronomeOnClick();
					MoreChooseDialog.this.cancel();
				} else {
					MoreChooseDialog.this.cancel();
				}
			}
		});
		teachVedio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogMoreOnClick != null) {
					dialogMoreOnClick.teachingVedioOnClick();
					MoreChooseDialog.this.cancel();
				} else {
					MoreChooseDialog.this.cancel();
				}
			}
		});
	}

}
