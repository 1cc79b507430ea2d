/*
 * A confirm/cancel dialog built on BaseDialog. Its content is a ConfirmCancelAskDialogView_ that
 * reports events back to this dialog. On determine it closes itself and asks the fragment given at
 * construction, or else baseActivity, to run the method named in runMethod.
 */
package com.lorritix.pianostave.dialog.ask;

import android.content.Context;
import android.view.Gravity;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.views.dialog.ask.ConfirmCancelAskDialogView;
import com.lorritix.pianostave.views.dialog.ask.ConfirmCancelAskDialogView_;

/** 确认取消弹出框 */
public class ConfirmCancelAskDialog extends BaseDialog{
	/** 运行方法 */
	String runMethod;
	ConfirmCancelAskDialogView confirmCancelAskDialogView;
	BaseFragment baseFragment;
	public ConfirmCancelAskDialog(Context context) {
		// Defaults: baseDialogStyleTheme theme, cover flag true, centered gravity.
		this(context, R.style.baseDialogStyleTheme, true, Gravity.CENTER);
	}
	public ConfirmCancelAskDialog(BaseFragment baseFragment) {
		// The chained constructor must run first, so baseFragment is set only after the base
		// dialog exists.
		this(baseFragment.getContext());
		this.baseFragment = baseFragment;
	}
	public ConfirmCancelAskDialog(Context context, int theme, boolean isCover,
			int gravity) {
		super(context, theme, isCover, gravity);
	}

	public void setRunMethod(String runMethod) {
		this.runMethod = runMethod;
	}

	@Override
	public void setContentView() {
		// The view is created here. The title, content and confirm-name setters below all use it.
		confirmCancelAskDialogView = ConfirmCancelAskDialogView_.build(getContext());
		confirmCancelAskDialogView.setBaseDialogEventProcess(this);
		setContentView(confirmCancelAskDialogView);
	}
	
	public void setTitleAndroidContent(String title,String content) {
		confirmCancelAskDialogView.setTitleAndroidContent(title, content);
	}
	public void setContent(String content) {
		// Passes a fixed default title when only the content is given.
		setContent(content, "请选择");
	}
	public void setContent(String content,String title) {
		confirmCancelAskDialogView.setTitleAndroidContent(title, content);
	}
	public void setConfirmName(String confirmName){
		confirmCancelAskDialogView.setConfirmName(confirmName);
	}
	public void determine() {

		if (null == this.runMethod) {
			// Fills in a default name when none was set. It is stored, so later calls reuse it.
			this.runMethod = "confirmCancelAskDialogDetermineClick";
		}
		// The dialog is cancelled before dispatch. The fragment takes priority over baseActivity,
		// and if neither is set, nothing is run.
		cancel();
		if (null != baseFragment) {
			baseFragment.runMethod(this.runMethod);
		} else if (null != baseActivity) {
			baseActivity.runMethod(this.runMethod);
		}
	}
}
