/*
 * Centered dialog offering to close, go to the login screen, or continue as a visitor, with its
 * buttons laid out by LoginDialogView. A visitor choice hands the stored methodSuccess string back
 * through LoginDialogCallbackListener, so callers set it with setMethodSuccess before the user
 * taps.
 */
package com.lorritix.pianostave.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.views.LoginDialogView;
import com.lorritix.pianostave.views.LoginDialogView_;

/**
 * 登录对话框
 */
public class LoginDialog extends BaseDialog {

	LoginDialogView liginDialogView;
	String methodSuccess;

	public void setMethodSuccess(String methodSuccess) {
		this.methodSuccess = methodSuccess;
	}

	private LoginDialogCallbackListener callbackListener;

	public LoginDialog(Context context,
			LoginDialogCallbackListener loginDialogCallbackListener) {
		// Uses the shared base theme, passes true for isCover and centres the dialog; only this
		// constructor stores the listener.
		this(context, R.style.baseDialogStyleTheme, true, Gravity.CENTER);
		callbackListener = loginDialogCallbackListener;
	}

	public LoginDialog(Context context, int theme, boolean isCover, int gravity) {
		super(context, theme, isCover, gravity);
	}

	@Override
	public void setContentView() {
		liginDialogView = LoginDialogView_.build(getContext());
		liginDialogView.setBaseDialogEventProcess(this);
		setContentView(liginDialogView);
	}

	String runMethod;

	public void setRunMethod(String runMethod) {
		this.runMethod = runMethod;
	}

	public void closeClick() {
		cancel();
	}

	/**
	 * Cancels first and then starts the login activity from the base activity, so the dialog is
	 * already gone when the new screen opens.
	 */
	public void loginClick() {
		this.cancel();
		Intent intent = new Intent(getBaseActivity(), UserLoginActivity_.class);
		getBaseActivity().startActivity(intent);
	}

	public void visitClick() {
		this.cancel();
		callbackListener.visitClick(methodSuccess);
	}

	/**
	 * 登录接口
	 */
	public interface LoginDialogCallbackListener {
		public void visitClick(String method);
	}
}
