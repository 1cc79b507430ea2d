/*
 * Two-button alert with a title and content, built from the delete layout. A button whose label is
 * null or empty is hidden, together with the divider between the buttons. The confirm button calls
 * dOnClick and then closes the dialog. The cancel button calls cOnClick if set and otherwise
 * closes the dialog. The back key calls onBackClick if set and otherwise falls back to the default
 * back handling. Each callback receives null as its view.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.interfaces.DialogButtonOnClick;

public class TextAlertDeleteDialog {

	private Context mContext;
	private Button dialogMakesure;
	private Button dialogCancel;
	private TextView dialogTitle, dialogContent;
	private DialogButtonOnClick onBackClick;
	private String title, content, leftButton, rightButton;
	private Dialog dialog;
	private DialogButtonOnClick dOnClick, cOnClick;
	private TextView lineall;

	public TextAlertDeleteDialog(Context context, String content,
			DialogButtonOnClick dOnClick, String title, String leftButton, String rightButton) {

		this.dOnClick = dOnClick;
		this.title = title;
		this.content = content;
		this.leftButton = leftButton;
		this.mContext = context;
		this.rightButton = rightButton;

		// onBackClick is read at press time, so setOnBackClick takes effect even after the dialog
		// is built; when it is set, the back key does not close the dialog unless the callback
		// does.
		dialog = new Dialog(context, R.style.dialog) {
			@Override
			public void onBackPressed() {
				if (onBackClick != null) {
					onBackClick.buttonOnClick(null);
				} else {
					super.onBackPressed();
				}
			}
		};

		initDialog();

	}

	private void initDialog() {
		dialog.setContentView(R.layout.dialog_delete_works);
		dialog.setCanceledOnTouchOutside(false);
		dialogTitle = (TextView) dialog.findViewById(R.id.title_tv);
		dialogContent = (TextView) dialog.findViewById(R.id.content_tv);
		dialogCancel = (Button) dialog.findViewById(R.id.cancel_btn);
		lineall = (TextView) dialog.findViewById(R.id.lineall);
		dialogMakesure = (Button) dialog.findViewById(R.id.delete_btn);

		if (leftButton != null && !"".equals(leftButton)) {
			dialogCancel.setText(leftButton);
		} else {
			dialogCancel.setVisibility(View.GONE);
			lineall.setVisibility(View.GONE);
		}

		if (rightButton != null && !"".equals(rightButton)) {
			dialogMakesure.setText(rightButton);
		} else {
			dialogMakesure.setVisibility(View.GONE);
			lineall.setVisibility(View.GONE);

		}

		dialogContent.setText(content);
		dialogTitle.setText(title);

		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With a cancel callback set, the dialog stays open and the callback must call
				// cancelDialog itself.
				if (cOnClick == null) {
					dialog.cancel();
				} else {
					cOnClick.buttonOnClick(null);
				}

			}
		});

		dialogMakesure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a confirm callback the button only closes the dialog.
				if (dOnClick == null) {
					dialog.cancel();
				} else {
					dOnClick.buttonOnClick(null);
					cancelDialog();
				}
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
	 * Hides only the cancel button; the divider keeps its visibility.
	 */
	public void setNoCancel() {
		dialogCancel.setVisibility(View.GONE);
	}

	/**
	 * @param cOnClick
	 * @Description: 取消接口
	 */
	public void setCancelOnClick(DialogButtonOnClick cOnClick) {
		this.cOnClick = cOnClick;
	}

	/**
	 * @param onBackClick
	 * @Description: 物理返回键接口
	 */
	public void setOnBackClick(DialogButtonOnClick onBackClick) {
		this.onBackClick = onBackClick;

	}

}
