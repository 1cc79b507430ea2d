/*
 * Confirmation dialog for a finished lesson: it names the teacher, collects free text in an
 * EditText, and on submit hands the course id and that text to a ConnManagerClick. The constructor
 * builds everything, so showDialog can be called at once. The close button hides the soft keyboard
 * before cancelling; the submit button cancels first and then calls the listener.
 */
package com.lorritix.pianostave.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class MakeSureCourseDialog {

	private Context mContext;
	private ImageButton dialogCancel;
	private Button faButton;
	public ConnManagerClick connManagerClick;
	private EditText editText;
	private TextView nameTextView;
	private String CourseID;
	private Dialog dialog;
	private String name;

	public MakeSureCourseDialog(Context context, String name,
			String CourseID, ConnManagerClick connManagerC) {

		this.mContext = context;
		this.connManagerClick = connManagerC;
		this.CourseID = CourseID;
		this.name = name;

		dialog = new Dialog(context, R.style.dialog);
		initDialog();

	}

	private void initDialog() {

		// The context is cast to Activity to read the screen size, so this dialog needs an
		// Activity context; the content view then gets the full screen width and height.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		View mPopView = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_makesure_course, null);
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
				metrics.widthPixels, metrics.heightPixels);
		dialog.setContentView(mPopView, mLayoutParams);
		dialog.setCanceledOnTouchOutside(false);
		dialogCancel = (ImageButton) dialog.findViewById(R.id.close);
		editText = (EditText) dialog.findViewById(R.id.editText1);
		nameTextView = (TextView) dialog.findViewById(R.id.name);
		// Builds a sentence asking the user to confirm that the named teacher completed this
		// lesson.
		nameTextView.setText("请确认" + name + "老师已完成本次授课。");
		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog(v);
			}
		});
		faButton = (Button) dialog.findViewById(R.id.fabu);
		faButton.setOnClickListener(new connManagerOnClick());
	}

	public void showDialog() {

		dialog.show();

	}

	public void cancelDialog() {

		dialog.cancel();

	}

	/**
	 * Hides the keyboard with the tapped view's window token, only when the input method manager
	 * reports it active, so the keyboard does not stay on screen after the dialog closes.
	 */
	public void cancelDialog(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}

		dialog.cancel();

	}

	public boolean dialogIsShow() {

		return dialog.isShowing();

	}

	public void setNoCancel() {
		dialogCancel.setVisibility(View.GONE);
	}

	public interface ConnManagerClick {
		public void connManagerOnClick(String cID, String strContext);
	}

	class connManagerOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				dialog.cancel();
			}
			if (connManagerClick != null) {
				connManagerClick.connManagerOnClick(CourseID, editText.getText().toString());
			}
		}

	}
}
