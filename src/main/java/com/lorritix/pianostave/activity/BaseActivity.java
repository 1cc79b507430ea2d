/*
 * Serves as the common base for fragment-hosting screens. It creates dialogs (progress, share,
 * confirm, login, media select) on first use and reuses them. In onCreate it registers an internal
 * broadcast receiver that finishes the screen on the exit action, and onDestroy tears that
 * receiver and the open dialogs down. Clicks and dialog confirmations are sent by reflection to
 * public no-argument methods named by a view tag or a string, so subclasses add handlers just by
 * declaring such methods. Guest login goes through a visit service whose success callback stores
 * account fields and then invokes the named method, while operation codes let callers drop stale
 * results.
 */
package com.lorritix.pianostave.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.user.SettingActivity_;
import com.lorritix.pianostave.bean.SaveUserData;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.LoadDataProgressDialog;
import com.lorritix.pianostave.dialog.LoginDialog;
import com.lorritix.pianostave.dialog.ShareDialog;
import com.lorritix.pianostave.dialog.ask.ConfirmCancelAskDialog;
import com.lorritix.pianostave.dialog.find.MediaSelectDialog;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;
import com.lorritix.pianostave.service.log.AddLogService;
import com.lorritix.pianostave.service.log.impl.AddLogServiceImpl_;
import com.lorritix.pianostave.service.user.iview.IVisitView;
import com.lorritix.pianostave.service.user.userimpl.VisitLoginServiceImp_;
import com.lorritix.pianostave.service.user.userservice.VisitLoginService;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.JudgeUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Method;

import net.sf.json.JSONObject;

/**
 * Fragment所在的activity的基础类
 */
public abstract class BaseActivity extends FragmentActivity
		implements DialogInterface.OnCancelListener, LoginDialog.LoginDialogCallbackListener,IVisitView,BaseDialogEventProcess {

	/**
	 * Each dialog field starts null and is built on its first show, then reused. The progress,
	 * share, confirm and login dialogs are cancelled in onDestroy if they are still showing.
	 */
	LoadDataProgressDialog loadDataProgressDialog;
	ShareDialog shareDialog;
	ConfirmCancelAskDialog confirmCancelAskDialog;
	public LoginDialog loginDialog;
	MediaSelectDialog mediaSelectDialog;

	/**
	 * 显示progressDialog
	 */
	public void showProgressDialog() {
		// The dialog is built once per activity, so repeated calls only re-show the same instance.
		if (loadDataProgressDialog == null) {
			loadDataProgressDialog = new LoadDataProgressDialog(this);
		}
		loadDataProgressDialog.show();
	}

	/**
	 * 显示分享框
	 * @param message
	 * @param url
	 * @param imageUrl
	 * @param RecordName
	 * @param state
	 */
	public void showShareDialog(String message, String url, String imageUrl, String RecordName, int state){
		showShareDialog("分享到社交平台",message,url,imageUrl,RecordName,state);
	}

	/**
	 * 显示分享框
	 * @param title
	 * @param message
	 * @param url
	 * @param imageUrl
	 * @param RecordName
	 * @param state
	 */
	public void showShareDialog(String title, String message, String url, String imageUrl, String RecordName, int state) {
		// The first call hands the data to the constructor. Later calls show the existing dialog
		// first and then refresh it with the new data through setData.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(this,title,message,url,imageUrl,RecordName,String.valueOf(state));
			shareDialog.showDialog();
		} else {
			shareDialog.showDialog();
			shareDialog.setData(title,message,url,imageUrl,RecordName,String.valueOf(state));
		}
	}
	
	/** 取消分享框 */
	public void cancelShareDialog() {
		if (shareDialog != null && shareDialog.dialogIsShowing()) {
			shareDialog.cancelDialog();
		}
	}

	/**
	 * 取消确认取消框
	 */
	public void cancelConfirmCancelAskDialog() {
		if (confirmCancelAskDialog != null && confirmCancelAskDialog.isShowing()) {
			confirmCancelAskDialog.cancel();
		}
	}

	/**
	 * 显示确认取消框
	 */
	public void showConfirmCancelAskDialog(String title, String content, String confirmName, String runMethod) {
		// A single confirm dialog is shared by every caller, so the title, content, button name
		// and run method from the latest call replace the earlier ones after it is shown.
		if (confirmCancelAskDialog == null) {
			confirmCancelAskDialog = new ConfirmCancelAskDialog(this);
		}
		confirmCancelAskDialog.show();
		confirmCancelAskDialog.setRunMethod(runMethod);
		confirmCancelAskDialog.setTitleAndroidContent(title,content);
		confirmCancelAskDialog.setConfirmName(confirmName);
	}

	/**
	 * 显示确认取消框
	 */
	public void showConfirmCancelAskDialog(String title, String content, String runMethod) {
		showConfirmCancelAskDialog(title,content,"确定",runMethod);
	}

	/**
	 * Stays null when addBroadcastAction returns false, and both registration and unregistration
	 * then skip it.
	 */
	protected BroadcastReceiver activityInternalReceiver;

	public static final String INTENT_EXIT_ACTIVITY_ACTION = "com.lorritix.pianostave.app.exit_activity_action";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here pairs with unregisterActivityInternalReceiver in onDestroy, so the
		// receiver lives exactly as long as the activity.
		registerActivityInternalReceiver();
	}

	protected void initView() {

	}

	/**
	 * 注册activity内部广播接收器
	 */
	protected void registerActivityInternalReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Subclasses override addBroadcastAction to listen for more actions. They should call
		// super to keep the exit action, and returning false creates no receiver at all.
		if (addBroadcastAction(intentFilter)) {
			activityInternalReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Forwards to the activity's overridable onReceive, so subclasses handle
					// broadcasts without writing their own receiver.
					BaseActivity.this.onReceive(context, intent);
				}

			};
		}

		if (activityInternalReceiver != null) {
			registerReceiver(activityInternalReceiver, intentFilter);
		}
	}

	/**
	 * 自定义添加actionfilter
	 *
	 * @param intentFilter
	 * @return
	 */
	protected boolean addBroadcastAction(IntentFilter intentFilter) {
		intentFilter.addAction(INTENT_EXIT_ACTIVITY_ACTION);
		return true;
	}

	/**
	 * 取消广播接收器
	 */
	protected void unregisterActivityInternalReceiver() {
		// The guard covers the case where no receiver was ever created.
		if (activityInternalReceiver != null) {
			unregisterReceiver(activityInternalReceiver);
		}
	}

	/**
	 * 类似接收器onReceive
	 *
	 * @param context
	 * @param intent
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Any subclass that overrides onReceive must call super, or the exit broadcast will stop
		// closing the screen.
		if (INTENT_EXIT_ACTIVITY_ACTION.equals(action)) {
			finish();
		}

	}

	/**
	 * 弹出消息提示,通过id获取信息
	 *
	 * @param ids
	 */
	public void alertMessage(int ids) {
		alertMessage(getString(ids));
	}

	protected ProgressDialog getProgressDialog(String title) {
		return JudgeUtils.getRoundProgressDialog(title, this, this);
	}

	/**
	 * 弹出提示信息
	 *
	 * @param text
	 */
	public void alertMessage(String text) {
		// A null text is ignored and shows no toast.
		if (text != null) {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 通过view的tag执行反射方法
	 *
	 * @param view
	 */
	public void reflexRunClick(View view) {
		// The tag's toString is used as a method name, and a view with no tag does nothing.
		Object viewTag = view.getTag();
		if (viewTag != null) {
			reflexRunClick(viewTag.toString());
		}
	}

	/**
	 * 运行此Activity的指定方法
	 *
	 * @param method_name
	 */
	public void reflexRunClick(String method_name) {
		try {
			// getMethod only finds public methods that take no parameters, including inherited
			// ones. Any other name throws, and the error is logged and swallowed. For example, a
			// tag of "backClick" calls backClick, which triggers onBackPressed.
			Method method = this.getClass().getMethod(method_name);
			method.invoke(this);
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
	}

	/**
	 * 反射执行当前fragment点击方法
	 *
	 * @param view
	 */
	public void reflexRunFragmentClick(View view) {
		Object viewTag = view.getTag();
		if (viewTag != null) {
			reflexRunFragmentClick(viewTag.toString());
		}
	}

	/**
	 * 反射执行当前fragment点击方法
	 *
	 * @param method_name
	 */
	public void reflexRunFragmentClick(String method_name) {
		// Despite its name, this looks the method up on the activity itself, not on any fragment.
		reflexRunClick(method_name);
	}

	/**
	 * 判断点击是否在指定区域，用于隐藏软件盘
	 *
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch falls outside its
		// on-screen rectangle. The comparisons are strict, so a touch exactly on an edge counts as
		// outside. For example, with an EditText at (100,200) sized 300x50, a touch at (50,220) is
		// outside and returns true.
		if (v != null && (v instanceof EditText)) {
			int[] l = {0, 0};
			v.getLocationInWindow(l);
			int left = l[0],
					top = l[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param token
	 */
	protected void hideSoftInput(IBinder token) {
		// A null token does nothing, since there is no window to hide the keyboard from.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * 返回
	 */
	public void backClick(){
		onBackPressed();
	}

	/**
	 * 显示当前fragment
	 * @param fragment
	 */
	public void showCurrFragment(Fragment fragment,boolean isAddBack) {
		// An already visible fragment is left alone. A fragment that is not yet added replaces
		// whatever is in contentFragment, and an added but hidden one is simply shown.
		if (fragment != null) {
			if (!fragment.isVisible()) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				if (!fragment.isAdded()) {
					transaction.replace(R.id.contentFragment, fragment);
				} else {
					transaction.show(fragment);
				}
				if (isAddBack) {
					transaction.addToBackStack(null);
				} else {
					// Without a back-stack entry, every existing entry is popped at once before
					// the commit, so the new fragment becomes the root and the back button will
					// not return to earlier fragments.
					int num = fm.getBackStackEntryCount();
					for(int i = 0; i < num; i++) {
						fm.popBackStackImmediate();
					}
				}
				transaction.commit();
			}
		}
	}

	/**
	 * 显示当前fragment
	 * @param fragment
	 */
	public void showCurrFragment(Fragment fragment) {
		// Defaults to not adding to the back stack, which clears the history.
		showCurrFragment(fragment,false);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/** 取消progressDialog */
	public void cancelProgressDialog() {
		if (loadDataProgressDialog != null && loadDataProgressDialog.isShowing()) {
			loadDataProgressDialog.cancel();
		}
	}

	/** 获取通过intent传输过来的值 */
	public String getIntentString(String name) {
		return getIntent().getStringExtra(name);
	}

	/** 获取通过intent传输过来的值 */
	public int getIntentInt(String name) {
		// Returns -1 when the extra is missing.
		return getIntent().getIntExtra(name, -1);
	}

	/** 获取通过intent传输过来的值 */
	public int getIntentInt(String name, int defualt) {
		return getIntent().getIntExtra(name, defualt);
	}

	/** 获取通过intent传输过来的值 */
	public long getIntentLong(String name) {
		// Delegates with -1 as the default for a missing extra.
		return getIntentLong(name, -1);
	}

	/** 获取通过intent传输过来的值 */
	public long getIntentLong(String name, long defualt) {
		return getIntent().getLongExtra(name, defualt);
	}

	/** 设置long值 */
	public void setIntentLong(String name, long l) {
		// The setters write into the activity's own intent, so later getIntent getters in this
		// activity read the values back.
		getIntent().putExtra(name, l);
	}

	/** 获取通过intent传输过来的值 */
	public Serializable getIntentSerializable(String name) {
		return getIntent().getSerializableExtra(name);
	}

	/** 设置intent传输值 */
	public void setIntentString(String name, String value) {
		getIntent().putExtra(name, value);
	}

	/** 设置intent传输boolean值 */
	public void setIntentBoolean(String name, boolean value) {
		getIntent().putExtra(name, value);
	}

	/** 获取intent传输数据 */
	public boolean getIntentBoolean(String name) {
		return getIntentBoolean(name, false);
	}

	/** 获取intent传输数据 */
	public boolean getIntentBoolean(String name, boolean defaultBoolean) {
		return getIntent().getBooleanExtra(name, defaultBoolean);
	}

	/** 设置int值 */
	public void setIntentInt(String value, int position) {
		getIntent().putExtra(value, position);
	}

	/** 设置float值 */
	public void setIntentFloat(String value, float position) {
		getIntent().putExtra(value, position);
	}

	/** 获取float值 */
	public float getIntentFloat(String value, float defaultValue) {
		return getIntent().getFloatExtra(value, defaultValue);
	}

	/** 获取双精度值 */
	public double getIntentDouble(String value) {
		return getIntentDouble(value,0.0D);
	}

	/** 设置双精度值 */
	public void setIntentDouble(String value, double data) {
		getIntent().putExtra(value, data);
	}

	/** 获取双精度值 */
	public double getIntentDouble(String value, double defaultValue) {
		return getIntent().getDoubleExtra(value, defaultValue);
	}

	/** 获取float值 */
	public float getIntentFloat(String value) {
		return getIntentFloat(value, 0F);
	}

	/** 设置Serializable值 */
	public void setIntentSerializable(String value, Serializable serializable) {
		getIntent().putExtra(value, serializable);
	}

	/**
	 * 移除intent传来的数据
	 *
	 * @param key
	 */
	public void removeIntentData(String key) {
		getIntent().removeExtra(key);
	}

	/** 获取共享文件 */
	public SharedPreferences getSharedPreferences() {
		// Uses a fixed file name shared by the whole app, not one per user.
		return getSharedPreferences("vocationaltrainingdata", Context.MODE_PRIVATE);
	}

	/** 获取当前用户共享文件 */
	public SharedPreferences getCurrUserSharedPreferences() {
		// The current token is used as the file name, so each login token gets its own preferences
		// file.
		return getSharedPreferences(getToken(),
				Context.MODE_PRIVATE);
	}

	/** 获取当前用户token */
	public String getToken() {
		return AppSharePreference.getToken();
	}

	//token失效时退出登录
	@Override
	public void tokenFail() {
		// A failed token is handled as a sign-out, which clears the stored user info.
		signOutOperating();
	}

	/** 显示加载数据的progressDialog */
	public void showLoadDataProgressDialog() {
		showProgressDialog();
	}

	/** 显示加载数据的progressDialog */
	public void showLoadDataProgressDialog(String tipText) {
		showProgressDialog();
	}

	/** 取消加载数据的progressDialog */
	public void cancelLoadDataProgressDialog() {
		cancelProgressDialog();
	}

	/** 显示正在操作数据的progressDialog */
	public void showOperatingProgressDialog() {
		showProgressDialog();
	}

	/** 显示正在操作数据的progressDialog */
	public void showOperatingProgressDialog(String message) {
		showProgressDialog();
	}

	/** 取消正在操作数据的progressDialog */
	public void cancelOperatingProgressDialog() {
		cancelProgressDialog();
	}


	/** 获取资源目录 */
	public String getResourcesCachePath() {
		// Returns an empty string when external storage is not mounted, and the storage root path
		// otherwise.
		String sdDir = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory().toString();// 获取根目录
		}
		return sdDir;
	}

	/** 获取用户是否登录 */
	public boolean isLogin() {
		String token = getToken();
		// A null token, an empty token and the placeholder "--" all count as logged out.
		return token != null && !"".equals(token) && !"--".equals(token);
	}

	/** 判断用户状态是否不为1 */
	public boolean isBindUser() {
		// Returns true for any stored state other than "1", including null. visitSuccess stores
		// "1" after a successful guest login.
		return !"1".equals(AppSharePreference.getUserState());
	}
	
	/**
	 * 判断当前activity是否响应用户请求结果(即是否响应结果显示)
	 * @return
     */
	@Override
	public boolean isResponseResult() {
		// Once the activity is finishing, results are no longer shown.
		return !isFinishing();
	}

	@Override
	public void runMethod(String button) {
		try {
			// Subclasses can override getSubClasses and getSubObject to send the call to another
			// object. Appending "" turns a null name into the string "null", which then fails the
			// lookup. Any failure is printed and passed to the error hook.
			Class<? extends Object> subclass = getSubClasses();
			Method method = subclass.getMethod(button + "");
			method.invoke(getSubObject());
		} catch (Exception e) {
			e.printStackTrace();
			error(e);
		}
	}

	/**
	 * Hook called when a reflective runMethod call fails; it does nothing by default.
	 */
	public void error(Exception e) {
	}

	public Class<? extends Object> getSubClasses() {
		return this.getClass();
	}

	public Object getSubObject() {
		return this;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking needs onResume and onPause to be called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void confirmCancelAskDialogDetermineClick() {
	}


	/** 用户退出执行方法 */
	public void signOutOperating() {
		SaveUserData.clearUserInfo();
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered and showing dialogs are cancelled before super.onDestroy,
		// so no window is left attached to a destroyed activity.
		unregisterActivityInternalReceiver();
		cancelProgressDialog();
		cancelShareDialog();
		cancelConfirmCancelAskDialog();
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 显示登录框
	 * @param methodSuccess
     */
	public void showLoginDialog(String methodSuccess) {
		// The login dialog is built with this activity as both its context and its callback
		// listener. It keeps the success method name for later.
		if (loginDialog == null) {
			loginDialog = new LoginDialog(this, this);
		}
		loginDialog.setMethodSuccess(methodSuccess);
		loginDialog.show();
	}

	/** 显示登陆框 */
	public void showLoginDialog() {
		// The default callback is the empty touristsGenerateSuccess hook, which subclasses
		// override to react to guest login.
		showLoginDialog("touristsGenerateSuccess");
	}

	/** 游客生成成功回调 */
	public void touristsGenerateSuccess() {
	}

	/** 取消登录框 */
	public void cancelLoginDialog(){
		if(loginDialog!=null && loginDialog.isShowing()){
			loginDialog.cancel();
		}
	}

	@Override
	public void visitError(String url) {
	}

	@Override
	public void visitSuccess(JSONObject json, String methodSuccess) {
		// A state of "0" means success. Only then is the dialog closed and the account fields
		// stored. The account name is saved as both account name and user name, and the user state
		// is set to "1". Any other state stores nothing.
		String state = TypeUtils.getJsonString(json,"state");
		if("0".equals(state)) {
			cancelLoginDialog();
			String message = TypeUtils.getJsonString(json,"message");
			JSONObject userData = TypeUtils.getJsonObject(json, "data");
			AppSharePreference.storeAccountid(TypeUtils.getJsonString(userData, "accountid"));
			AppSharePreference.storeAccountName(TypeUtils.getJsonString(userData, "accountName"));
			AppSharePreference.storeUserName(TypeUtils.getJsonString(userData, "accountName"));
			AppSharePreference.storeToken(TypeUtils.getJsonString(userData, "token"));
			AppSharePreference.storeHeadImageUrl(TypeUtils.getJsonString(userData, "uavatar"));
			AppSharePreference.storeGoldBean(TypeUtils.getJsonString(userData, "goldbean"));

			AppSharePreference.storePermissions(TypeUtils.getJsonString(userData,"permissions"));

			AppSharePreference.storeUserState("1");
		}
		// Runs the callback only when the login succeeded.
		if ("0".equals(state) && methodSuccess != null) {
			runMethod(methodSuccess);
		}
	}

	/**
	 * Created and initialised lazily on the first guest-login click, with this activity as its
	 * view.
	 */
	VisitLoginService visitLoginService;

	/**
	 * 点击游客登录
	 * @param methodSuccess
	 */
	@Override
	public void visitClick(String methodSuccess) {
		if (visitLoginService == null) {
			visitLoginService = VisitLoginServiceImp_.getInstance_(this);
			visitLoginService.init(this);
		}
		// The success method name travels through the service and comes back in visitSuccess.
		visitLoginService.visitLogin(methodSuccess);
	}

	/**
	 * 提示需设置后才能使用移动网络，可跳转到设置
	 */
	public void showWhetherToContinueDialog() {
		// Pressing the confirm button runs openSetting by name.
		showConfirmCancelAskDialog("流量提醒", "为保护您的流量，需设置才能使用\n2G/3G/4G网络上传下载播放", "立即设置", "openSetting");
	}

	/**
	 * Holds the most recent operation code, so only the newest request's result is accepted.
	 */
	int operatingCount;
	/**
	 * 生成操作码
	 * @return
	 */
	public int generateOperating() {
		// Codes run from 1 to 999999 and then wrap. For example, a count of 999999 becomes 1000000
		// and is reset, so that call returns 0.
		operatingCount++;
		if (operatingCount > 999999) {
			operatingCount = 0;
		}
		return operatingCount;
	}
	
	/**
	 * 是否需要响应结果(通过操作码判断)
	 * @param _operatingCount
	 * @return
	 */
	public boolean isResponseResult(int _operatingCount) {
		// An older code no longer matches once a newer one is generated. For example, after codes
		// 5 and then 6 are issued, a result tagged 5 is ignored.
		return _operatingCount == operatingCount;
	}
	
	/**
	 * 打开设置
	 */
	public void openSetting(){
		SettingActivity_.intent(this).start();
	}

	/** 添加日志, 化繁为简 */
	public void addLog(String url_method, String operatingTypeId, String operatingName) {
		// A null or empty url_method skips logging, and the log service is created on first use.
		if (!TextUtils.isEmpty(url_method)) {
			if (addLogService == null) {
				addLogService = AddLogServiceImpl_.getInstance_(this);
			}
			addLogService.addLog(url_method, operatingTypeId, operatingName);
		}
	}

	AddLogService addLogService;

	public void showMediaSelectDialog(){
		// Unlike the other dialogs, this one is not cancelled in onDestroy.
		if(mediaSelectDialog==null){
			mediaSelectDialog = new MediaSelectDialog(this);
		}
		mediaSelectDialog.show();
	}
}
