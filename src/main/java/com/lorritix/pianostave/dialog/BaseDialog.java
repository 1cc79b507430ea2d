/*
 * Base for dialogs whose layout comes from a subclass and whose window gravity, dimming and width
 * are set here. On create, the subclass's setContentView runs first. initBaseDialog then applies
 * the window attributes and passes them to setAttributes so a subclass can adjust them. runMethod
 * lets callers invoke a public no-argument method on the dialog by name through reflection, and it
 * reports failures to error.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;
import com.lorritix.pianostave.utils.ErrorUtils;

public abstract class BaseDialog extends Dialog implements
		BaseDialogEventProcess {
	/**
	 * Set only when the context is a BaseActivity. initBaseDialog reads its window width, so the
	 * dialog is expected to be built from such an activity.
	 */
	protected BaseActivity baseActivity;
	protected int gravity;
	/**
	 * 是否遮盖下层activity，false为沉浸式对话框
	 */
	protected boolean isCover;

	public BaseActivity getBaseActivity() {
		return baseActivity;
	}

	public BaseDialog(Context context, int theme, boolean isCover, int gravity) {
		super(context, theme);
		if (context instanceof BaseActivity)
			baseActivity = (BaseActivity) context;
		this.isCover = isCover;
		this.gravity = gravity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		initBaseDialog();
	}

	public abstract void setContentView();

	public void initBaseDialog() {
		Window window = getWindow();
		WindowManager.LayoutParams layoutpara = window.getAttributes();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		layoutpara.gravity = gravity;
		if (isCover) {
			// The integer resource is in tenths, so a value of 6 gives a dim amount of 0.6. A
			// non-covering dialog gets no dimming at all.
			layoutpara.dimAmount = getContext().getResources().getInteger(
					R.integer.base_dialogdim_amount) / 10f;
		} else {
			layoutpara.dimAmount = 0f;
		}
		// The dialog takes the same width as the owning activity's window.
		layoutpara.width = baseActivity.getWindow().getAttributes().width;
		setAttributes(window, layoutpara);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 子类设置自己的属性
	 * 
	 * @param window
	 * @param layoutpara
	 */
	protected void setAttributes(Window window, WindowManager.LayoutParams layoutpara) {
	}

	/**
	 * 通过反射调用子类中名为 methodName 的无参方法
	 * 
	 * @param methodName
	 */
	@Override
	public void runMethod(String methodName) {
		try {
			// A null or empty name is ignored. getMethod only finds public methods with no
			// parameters, including inherited ones. Any lookup or invocation exception is logged
			// and then passed to error.
			if (methodName != null && !"".equals(methodName))
				getSubClasses().getMethod(methodName).invoke(
						getSubObject());
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
			error(e);
		}
	}

	/**
	 * Called when runMethod fails; subclasses may override it.
	 * 
	 * @param e
	 */
	public void error(Exception e) {
	}

	/**
	 * if default, it will return this.getClass()
	 * 
	 * @return Class
	 */
	public Class getSubClasses() {
		return this.getClass();
	}

	/**
	 * if default, it will return this
	 * 
	 * @return Object
	 */
	public Object getSubObject() {
		return this;
	}

	public void baseCancel() {
		cancel();
	}
}
