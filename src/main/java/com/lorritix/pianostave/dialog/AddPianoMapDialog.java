/*
 * Shows a chooser with two image buttons, one opening the shop-entry screen and one opening the
 * teacher-entry screen. The constructor builds and wires the dialog at once, so showDialog can be
 * called right after construction. Each choice records an analytics event, starts its activity
 * from the stored context and then cancels the dialog.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.user.AppendShopActivity_;
import com.lorritix.pianostave.activity.user.AppendTeacherActivity_;
import com.umeng.analytics.MobclickAgent;

public class AddPianoMapDialog {
	private Context context;
	private Dialog dialog;

	private ImageView shop, teacher;
	private TextView dialogCancel;

	public AddPianoMapDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.dialog);
		initDialog();
	}

	private void initDialog() {
		dialog.setContentView(R.layout.dialog_add_piano_map);
		// Touches outside do not close the chooser; only the close view or a choice does.
		dialog.setCanceledOnTouchOutside(false);

		dialogCancel = (TextView) dialog.findViewById(R.id.close);
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog();
			}
		});

		shop = (ImageView) dialog.findViewById(R.id.shop);
		teacher = (ImageView) dialog.findViewById(R.id.teacher);

		shop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons use the event id "Append", and the label tells them apart in the
				// analytics data.
				MobclickAgent.onEvent(context, "Append", "AppendShop");
				// 添加钢琴商店信息
				Intent intent = new Intent(context, AppendShopActivity_.class);
				context.startActivity(intent);
				cancelDialog();
			}
		});

		teacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "Append", "AppendTeacher");
				// 添加钢琴教师信息
				Intent intent = new Intent(context,
						AppendTeacherActivity_.class);
				context.startActivity(intent);
				cancelDialog();
			}
		});
	}

	public void showDialog() {
		dialog.show();
	}

	public void cancelDialog() {
		dialog.cancel();
	}

	public boolean dialogIsShow() {
		return dialog.isShowing();
	}

	/**
	 * Hides the close view, so the two choices become the only way out besides the back key.
	 */
	public void setNoCancel() {
		dialogCancel.setVisibility(View.GONE);
	}
}
