/*
 * Centered prompt dialog with a close button and a button that opens the order form screen. The
 * views come from the layout that setContentView sets and are looked up in initBaseDialog, which
 * also hooks both buttons to onClick.
 */
package com.lorritix.pianostave.dialog.works;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.lorritix.pianostave.pay.OrderFormActivity_;

/**
 * 功能：充值提示Dialog
 */
public class ShopMoneyImportDialog extends BaseDialog implements View.OnClickListener {
	private TextView closeBtn;
	private TextView importMBtn;
	private TextView tipTextView;

	public ShopMoneyImportDialog(Context context) {
		super(context, R.style.baseDialogStyleTheme, true, Gravity.CENTER);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_view_import_money);
	}

	@Override
	public void initBaseDialog() {
		super.initBaseDialog();
		tipTextView = (TextView) findViewById(R.id.tipText);
		closeBtn = (TextView) findViewById(R.id.close);
		importMBtn = (TextView) findViewById(R.id.import_money_btn);
		closeBtn.setOnClickListener(this);
		importMBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Either button closes the dialog first; only the import button then starts
		// OrderFormActivity_ from baseActivity, which is inherited from BaseDialog.
		cancel();
		if (v == importMBtn) {
			Intent intent = new Intent(baseActivity,
					OrderFormActivity_.class);
			baseActivity.startActivity(intent);
		}
	}
}
