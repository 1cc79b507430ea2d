/*
 * Shows a bottom dialog with two choices for adding a map marker, a shop or a teacher, plus a
 * close control. Each choice records an analytics event under the "Append" category, opens the
 * matching entry screen from the hosting activity, then closes the dialog.
 */
package com.lorritix.pianostave.dialog.find;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.user.AppendShopActivity_;
import com.lorritix.pianostave.activity.user.AppendTeacherActivity_;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择添加地图标注类型 shop(商店)/teacher(老师)
 * 
 */
public class AddPianoMapDialog extends BaseDialog{
	private TextView dialogCancel;
	private ImageView shop;
	private ImageView teacher;
	public AddPianoMapDialog(Context context) {
		super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);

	}

	
	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_view_add_piano_map);

	}

	@Override
	public void initBaseDialog() {
		super.initBaseDialog();
		dialogCancel = (TextView) findViewById(R.id.close);
		// The close control only cancels; no event is recorded.
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				cancel();
			}
		});
		shop = (ImageView) findViewById(R.id.shop);
		teacher = (ImageView) findViewById(R.id.teacher);
		shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Append", "AppendShop");
				// The event label, AppendShop here and AppendTeacher below, is the only thing that
				// tells the two taps apart in analytics.
				AppendShopActivity_.intent(baseActivity).start();
				cancel();
			}
		});
		teacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(baseActivity, "Append", "AppendTeacher");
				AppendTeacherActivity_.intent(baseActivity).start();
				cancel();
			}
		});
	}

}
