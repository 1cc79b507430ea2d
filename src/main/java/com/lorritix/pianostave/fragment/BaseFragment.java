/*
 * Base for the app's fragments: it forwards progress dialogs, alerts, token access and sign-out to
 * the hosting BaseActivity, with most of these helpers skipping the call when no activity is
 * attached. A confirm dialog takes a method name that is later invoked by reflection on the
 * subclass. Between onCreateView and onDestroyView a broadcast receiver is registered with the
 * activity if a subclass adds actions. Teardown marks the fragment as finishing so
 * isResponseResult tells late callbacks to drop their results. generateOperating and
 * isResponseResult(int) let a caller tag a request and later check that no newer one has started.
 */
package com.lorritix.pianostave.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.dialog.ask.ConfirmCancelAskDialog;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;
import com.lorritix.pianostave.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

/***
 * 功能描述：基础Fragment
 * 
 */
public abstract class  BaseFragment extends Fragment implements BaseDialogEventProcess {
	protected BroadcastReceiver activityInternalReceiver;
	ConfirmCancelAskDialog confirmCancelAskDialog;
	/**
	 * Set false when the view is created and true in onDestroyView; isResponseResult() returns its
	 * negation.
	 */
	boolean isFinishing;
	/**
	 * Counter behind generateOperating; only its latest value counts as current.
	 */
	int operatingCount;

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	/** The page that a FragmentPagerAdapter already added for the pager at this position, or null. */
	protected Fragment findPage(ViewPager pager, int position) {
		// The tag has the form android:switcher:<pager id>:<position>, so pager id 7 at position 2
		// gives android:switcher:7:2.
		return getChildFragmentManager().findFragmentByTag(
				"android:switcher:" + pager.getId() + ":" + position);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isFinishing = false;
		// Registering here pairs with unregistering in onDestroyView, so the receiver lives only
		// as long as the view.
		registerActivityInternalReceiver();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public String getToken() {
		BaseActivity baseActivity = getBaseActivity();
		if (baseActivity == null) {
			// With no activity attached, an empty string is returned instead of calling into null.
			return "";
		}
		return getBaseActivity().getToken();
	}

	public void showLoadDataProgressDialog() {
		getBaseActivity().showLoadDataProgressDialog();
	}

	public void cancelLoadDataProgressDialog() {
		getBaseActivity().cancelLoadDataProgressDialog();
	}

	protected void initView() {
		LogUtils.println("initView---" + getClass().getName());
	}

	public void showOperatingProgressDialog() {
		BaseActivity baseActivity = getBaseActivity();
		if (baseActivity != null) {
			baseActivity.showProgressDialog();
		}
	}

	public void showOperatingProgressDialog(String message) {
		BaseActivity baseActivity = getBaseActivity();
		if (baseActivity != null) {
			baseActivity.showProgressDialog();
		}
	}

	public void cancelOperatingProgressDialog() {
		BaseActivity baseActivity = getBaseActivity();
		if (baseActivity != null) {
			baseActivity.cancelProgressDialog();
		}
	}

	public boolean isResponseResult() {
		return !isFinishing;
	}

	public void alertMessage(String message) {
		BaseActivity baseActivity = getBaseActivity();
		if(baseActivity!=null){
		baseActivity.alertMessage(message);
		}
	}

	public void showConfirmCancelAskDialog(String titleString, String contentString,
			String confirmName, String runMethod) {
		if (confirmCancelAskDialog == null) {
			confirmCancelAskDialog = new ConfirmCancelAskDialog(this);
		}
		// This fragment is the dialog's BaseDialogEventProcess, whose runMethod takes a method
		// name such as the one set here.
		confirmCancelAskDialog.show();
		confirmCancelAskDialog.setRunMethod(runMethod);
		confirmCancelAskDialog.setTitleAndroidContent(titleString,contentString);
		confirmCancelAskDialog.setConfirmName(confirmName);
	}

	public void showConfirmCancelAskDialog(String titleString, String contentString,
			String runMethod) {
		// Uses 确定 as the default confirm label.
		showConfirmCancelAskDialog(titleString, contentString, "确定", runMethod);
	}

	public void cancelConfirmCancelAskDialog() {
		if (confirmCancelAskDialog != null && confirmCancelAskDialog.isShowing()) {
			confirmCancelAskDialog.cancel();
		}
	}

	@Override
	public void runMethod(String methodName) {
		try {
			// Looks up a public no-argument method by name on getSubClasses() and invokes it on
			// getSubObject(). A null name becomes "null", which fails the lookup. Any lookup or
			// invocation failure is printed and passed to error(), which does nothing here.
			Method runMethod = getSubClasses().getMethod(
					String.valueOf(methodName));
			runMethod.invoke(getSubObject());
		} catch (Exception e) {
			e.printStackTrace();
			error(e);
		}
	}

	public void refresh() {
		LogUtils.println("refresh---" + getClass().getName());
	}

	public void leave() {

		LogUtils.println("leave---" + getClass().getName());
	}

	protected void registerActivityInternalReceiver() {
		try {
			IntentFilter intentFilter = new IntentFilter();
			// A receiver is created only when a subclass adds actions and returns true from
			// addBroadcastAction.
			if (addBroadcastAction(intentFilter)) {
				activityInternalReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						BaseFragment.this.onReceive(context, intent);
					}
				};
			}
			if (activityInternalReceiver != null) {
				getActivity()
						.registerReceiver(activityInternalReceiver, intentFilter);
			}
		} catch (Exception ex) {
			// Failures, such as getActivity() returning null, are logged instead of thrown.
			LogUtils.outException(ex);
		}
	}

	public void onReceive(Context context, Intent intent) {

	}

	protected boolean addBroadcastAction(IntentFilter intentFilter) {

		// By default nothing is registered; subclasses add actions to the filter and return true
		// to get onReceive calls.
		return false;
	}

	protected void unregisterActivityInternalReceiver() {
		try {
			if (activityInternalReceiver != null) {
				getActivity().unregisterReceiver(activityInternalReceiver);
			}
		} catch (Exception ex) {
			LogUtils.outException(ex);
		}
	}

	public void tokenFail() {
		BaseActivity baseActivity = getBaseActivity();
		if (baseActivity!=null) {
			baseActivity.signOutOperating();
		}
	}

	public void error(Exception e) {

	}

	public Class getSubClasses() {
		return getClass();

	}

	public Object getSubObject() {

		return this;
	}

	public boolean backPressed() {

		return true;
	}

	public int generateOperating() {
		operatingCount++;
		// Wraps after 999999: at 999999 the next call increments to 1000000, resets to 0 and
		// returns 0.
		if (operatingCount > 999999) {
			operatingCount = 0;
		}

		return operatingCount;
	}

	public boolean isResponseResult(int localOperating) {
		// True only if generateOperating has not run since localOperating was taken; for example,
		// token 5 fails once the count has moved to 6.
		return localOperating == operatingCount;
	}

	@Override
	public void onDestroyView() {
		// Set first so callbacks that arrive during teardown already see isResponseResult() as
		// false.
		isFinishing = true;
		unregisterActivityInternalReceiver();
		cancelConfirmCancelAskDialog();
		super.onDestroyView();
		LogUtils.println("onDestroyView---" + getClass().getName());
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports page resume and pause to the Umeng analytics agent with the host activity.
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
