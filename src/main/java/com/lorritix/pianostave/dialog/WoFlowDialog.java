/*
 * Builds a Dialog from the dialog_woflow layout, with a title view, number and code inputs, and
 * get-code and cancel buttons. It stores two callbacks given to the constructor. initDialog binds
 * the views and blocks closing by outside touches.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class WoFlowDialog implements View.OnClickListener{


	private TextView tv_title;
	private EditText number;
	private EditText code;
	private Button getCode;
	private Button cancel;


	private Dialog dialog;


	private SurebuyOnClick surebuyOnClick;
	private GetCodeOnClick getCodeOnClick;

	private String title;

	/**
     * @param title 标题
	 */
	public WoFlowDialog(Context context, GetCodeOnClick getCodeOnClick, SurebuyOnClick surebuyOnClick, String title) {
		super();
		this.title = title;
        this.getCodeOnClick=getCodeOnClick;
        this.surebuyOnClick=surebuyOnClick;
		dialog = new Dialog(context,R.style.dialog) {

		};
		initDialog();
	}

	private void initDialog(){
		dialog.setContentView(R.layout.dialog_woflow);
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);

		tv_title = (TextView) dialog.findViewById(R.id.dialogTitle);
		number = (EditText) dialog.findViewById(R.id.woNumber);
		code = (EditText) dialog.findViewById(R.id.wocode);
		getCode = (Button) dialog.findViewById(R.id.getcode);
		cancel= (Button) dialog.findViewById(R.id.cancel);
    }

    @Override
    public void onClick(View v) {

	}



	/**
	 * A no-argument callback for the get-code action.
	 */
	public interface GetCodeOnClick{
		void getCodeOnClick();
	}

	/**
	 * A no-argument callback for the confirm-purchase action.
	 */
	public interface  SurebuyOnClick{
		void surebuyOnClick();
	}
}
