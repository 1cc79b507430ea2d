/*
 * Base activity that owns one reusable progress dialog. The dialog shows a spinner and an optional
 * message. showDialog(String) builds an ActivityProgressDialog on first use, or reuses one created
 * earlier by creatDialog with a caller-supplied context. cancle hides both views and cancels the
 * dialog, and onDestroy calls it so a showing dialog is closed with the activity. setNoBackPressed
 * only stores the flag.
 */
package com.lorritix.piano.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class MyBaseActivity extends BaseActivity {
	boolean canBackPressed = true;
	TextView dialogTextView;
	ProgressBar dialogProgress;
	/**
	 * Shared by creatDialog, both showDialog overloads and cancle; null until one of the first
	 * three runs.
	 */
	public Dialog dialogText;
	@Override
	public void initView(){
		
	}
	public void setNoBackPressed(boolean canBackPressed){
		this.canBackPressed = canBackPressed;
	}
	
	@Override
	protected void onDestroy() {
		cancle();
		super.onDestroy();
	}
	
	public void creatDialog(Context context){
		// Replaces any existing dialog without cancelling it. Its view references are re-read from
		// the new content.
		dialogText = new ContextProgressDialog(this, context, R.style.progressDialog);
		dialogText.setContentView(R.layout.progressbar);
		dialogText.setCanceledOnTouchOutside(false);
		dialogProgress = (ProgressBar) dialogText.findViewById(R.id.image);
		dialogTextView = (TextView) dialogText.findViewById(R.id.text);
	}
	
	
	/**
	 * Shows the default message and then hides the text view, so the end result shows only the
	 * spinner.
	 */
	public Dialog showDialog(){
		showDialog("正在加载，请稍等...");
		dialogProgress = (ProgressBar) dialogText.findViewById(R.id.image);
		dialogTextView = (TextView) dialogText.findViewById(R.id.text);
		dialogProgress.setVisibility(View.VISIBLE);
		dialogTextView.setVisibility(View.GONE);
		return dialogText;
	}
	
	/**
	 * 加入指定文字内容
	 */
	public Dialog showDialog(String text){
		if (dialogText == null){
			dialogText = new ActivityProgressDialog(this,this,R.style.progressDialog);
			dialogText.setContentView(R.layout.progressbar);
			dialogText.setCanceledOnTouchOutside(false);
			dialogProgress = (ProgressBar) dialogText.findViewById(R.id.image);
			dialogTextView = (TextView) dialogText.findViewById(R.id.text);
		}
		// For null or empty text the previous message stays in the view but is hidden.
		if(null != text && !"".equals(text)){
			dialogTextView.setText(text);
		}
		dialogProgress.setVisibility(View.VISIBLE);
		dialogTextView.setVisibility(null != text && !"".equals(text) ? View.VISIBLE : View.GONE);
		dialogText.show();
		return dialogText;
	}
	
	public void cancle(){

		// Only acts while the dialog is showing, which means dialogProgress and dialogTextView
		// were already looked up by whichever method built the dialog.
		if (dialogText != null && dialogText.isShowing()) {
			dialogProgress.setVisibility(View.GONE);
			dialogTextView.setVisibility(View.GONE);
			dialogText.cancel();
		}

	}
	

}
