/*
 * Wraps a progress-style Dialog held in the public dialog field, with helpers that show a spinner,
 * a text message, or a titled spinner. show reuses the first dialog it creates, while showText,
 * showVideo and creatDialog build a new one on each call and overwrite the field. cancle,
 * isShowing and showDialog therefore act on the latest dialog and need one of those calls to have
 * run first.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class ShowProgressDialog {
	public Dialog dialog;
	/**
	 * Read at back-press time, so setNoBackPressed(false) also blocks the back key on a dialog
	 * that is already showing.
	 */
	private boolean canBackPressed = true;
	
	public void show(Context context){
		if (dialog == null) {
			dialog = new Dialog(context,R.style.progressDialog) {
				
				@Override
				public void onBackPressed() {
					if (canBackPressed) {
						super.onBackPressed();
					}
				}
			};

			dialog.setContentView(R.layout.dialog_progressbar);
			dialog.setCanceledOnTouchOutside(false);
		}
		
		dialog.show();
	}
	public void showText(Context context,String text){
		dialog = new Dialog(context,R.style.progressDialog) {
			
			@Override
			public void onBackPressed() {
				if (canBackPressed) {
					super.onBackPressed();
				}
			}
		};

		dialog.setContentView(R.layout.dialog_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		ProgressBar proBar=(ProgressBar) dialog.findViewById(R.id.image);
		TextView textView=(TextView) dialog.findViewById(R.id.text);
		// INVISIBLE keeps the progress bar's space in the layout while the text is shown; null or
		// empty text keeps the layout's own text.
		proBar.setVisibility(View.INVISIBLE);
		textView.setVisibility(View.VISIBLE);
		if(text != null && !"".equals(text)){
			textView.setText(text);
		}
	
		dialog.show();
	}
	
	public void showVideo(Context context){
		dialog = new Dialog(context,R.style.progressDialog) {
			
			@Override
			public void onBackPressed() {
				if (canBackPressed) {
					super.onBackPressed();
				}
			}
		};

		dialog.setContentView(R.layout.dialog_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle("视频上传中,请稍后...");
	
		dialog.show();
	}
	
	public void creatDialog(Context context){
		dialog = new Dialog(context,R.style.progressDialog) {
			
			@Override
			public void onBackPressed() {
				if (canBackPressed) {
					super.onBackPressed();
				}
			}
		};

		dialog.setContentView(R.layout.dialog_progressbar);
		dialog.setCanceledOnTouchOutside(false);
	}
	public void showDialog(){
		dialog.show();
	}
	
	
	public void cancle(){
		dialog.cancel();
	}
	
	public void setNoBackPressed(boolean back){
		canBackPressed = back;
	}
	
	public boolean isShowing(){
    	
    	return dialog.isShowing();
    	
    }

}
