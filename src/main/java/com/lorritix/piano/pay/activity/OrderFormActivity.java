/*
 * Shows the user's gold bean balance, takes a purchase amount and a choice of one of two payment
 * channels, then sends a signed query-string order request to a fixed order service URL. onClick
 * validates the amount and the connection, builds the URL with buildPayUrl and passes it to
 * startPay. Every request goes to the one shared handler, tagged with a per-channel request code.
 * When resumeCheckPending is set, onResume sends a follow-up query for orderId through the same
 * path. The two checkboxes and their rows are kept mutually exclusive, and the boolean flags gate
 * repeated submission.
 */
package com.lorritix.piano.pay.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.account.UserSession;
import com.lorritix.piano.upload.AvatarUploadRequest;
import com.lorritix.piano.request.CheckCodeRequest;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.util.Md5Util;
import com.lorritix.piano.util.NetworkUtil3;
import com.lorritix.pianostave.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderFormActivity extends BaseActivity implements OnClickListener {

	Context context;
	private CheckBox wechatCheckBox, alipayCheckBox;
	EditText buyCountInput;
	int maxOrderCount = 1000000;
	/**
	 * Parsed from buyCountInput only when the pay button is pressed; it becomes the paymoney
	 * parameter of the order URL.
	 */
	int buyCount = 0;// 购买量
	String orderId;
	/**
	 * The request codes 20 (alipay), 22 (wechat) and 23 (resume query) are handed to
	 * CheckCodeRequest together with the shared handler, and 21 is the message what that
	 * PayRunnable posts, so the values must stay distinct.
	 */
	int alipayRequestCode = 20;
	int wechatRequestCode = 22;
	int payResultWhat = 21;
	private String payBaseUrl = "http://api.orders.example/services/orderService.ashx";
	/**
	 * The action values sent to the server select the channel: 2 and 3 here, and 4 for the order
	 * query built in onResume.
	 */
	private int alipayAction = 2;
	private int wechatAction = 3;
	int resumeRequestCode = 23;
	private String wxAppId = "YOUR_WECHAT_APP_ID";
	/**
	 * When true, the next onResume with the app in the foreground queries the order; the pay
	 * button and the close button both clear it.
	 */
	boolean resumeCheckPending = false;
	boolean payInProgress = false;
	boolean paySubmitted = false;

	IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		context = this;
		// The WeChat API object is created and registered with wxAppId once per activity instance,
		// before any payment can start.
		wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
		wxApi.registerApp(wxAppId);
		initView();
		initInputListeners();
	}

	/**
	 * Field initializers run at construction, so the handler exists before onCreate and before any
	 * request built in onClick or onResume.
	 */
	Handler handler = new OrderFormHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		// The query is skipped while the process is marked as background, so only a foreground
		// resume sends it.
		if (!isAppInBackground(context)) {
			if (resumeCheckPending) {
				startPay(buildQueryUrl(4, getAccountId(), getToken(), orderId),
						resumeRequestCode, AppConfig.errorCode);
			}
		}
	}

	@Override
	public void initView() {
		ImageButton closeBtn = (ImageButton) findViewById(R.id.orderCloseBtn);
		closeBtn.setOnClickListener(this);
		TextView goldCount = (TextView) findViewById(R.id.mygoldbean);
		goldCount.setText(UserSession.getInstance().getGoldBean());
		RelativeLayout alipayLL = (RelativeLayout) findViewById(R.id.alipayRelativeLayout);
		RelativeLayout wechatLL = (RelativeLayout) findViewById(R.id.wechatRelativeLayout);
		Button gotopay = (Button) findViewById(R.id.gotopay);
		wechatCheckBox = (CheckBox) findViewById(R.id.wechatCheckBox1);
		alipayCheckBox = (CheckBox) findViewById(R.id.alipayCheckBox1);
		buyCountInput = (EditText) findViewById(R.id.orderNumEditText);
		// Alipay starts selected, so a fresh form always has exactly one channel checked.
		wechatCheckBox.setChecked(false);
		alipayCheckBox.setChecked(true);
		wechatLL.setOnClickListener(this);
		alipayLL.setOnClickListener(this);
		gotopay.setOnClickListener(this);
		wechatCheckBox.setOnClickListener(this);
		alipayCheckBox.setOnClickListener(this);
	}

	private void initInputListeners() {
		// The focus task runs once, 500 ms later, on the Timer's own thread rather than the UI
		// thread; NumberWatcher reacts to every edit of the amount.
		buyCountInput.requestFocus();
		Timer timer = new Timer();
		TimerTask task = new FocusTask(this);
		timer.schedule(task, 500);
		buyCountInput.addTextChangedListener(new NumberWatcher(this));

	}

	/**
	 * Each call creates a new CheckCodeRequest bound to the shared handler, tagged with reqCode
	 * and errcode, and starts it right away.
	 */
	private void startPay(String url, int reqCode, String errcode) {
		CheckCodeRequest r = new CheckCodeRequest(handler, url, reqCode,
				errcode);
		r.execute();
	}

	private String buildQueryUrl(int action, String accountId, String t2,
			String orderId) {
		// The timestamp is in whole seconds, and the same value goes into both the time parameter
		// and the signature.
		long t = Calendar.getInstance().getTimeInMillis() / 1000;
		// The signature covers only action, account id and time, so the token and orderId can
		// change without changing sign.
		String url = payBaseUrl + "?action=" + action + "&time=" + t
				+ "&accountid=" + accountId + "&token=" + t2 + "&orderid="
				+ orderId + "&appname=piano" + "&sign="
				+ signRequest(action, t, accountId);
		return url;
	}

	private String buildPayUrl(int payMoney, int payType, String accountId,
			String _token) {
		long t = Calendar.getInstance().getTimeInMillis() / 1000;
		// For example, amount 50 by the alipay action gives action=2, marketid, accountid, token,
		// paymoney=50 and currency=CNY, followed by the sign of action 2, that account id and that
		// second.
		String url = payBaseUrl + "?action=" + payType + "&time=" + t
				+ "&marketid=" + AppConfig.marketId + "&accountid=" + accountId
				+ "&token=" + _token + "&paymoney=" + payMoney + "&currency="
				+ "CNY" + "&appname=piano" + "&sign="
				+ signRequest(payType, t, accountId);
		return url;
	}

	/**
	 * 获取accountid
	 */
	private String getAccountId() {
		return UserSession.getInstance().getAccountId();
	}

	private String getToken() {
		return UserSession.getInstance().getToken();
	}

	private String signRequest(int action, long t, String accountid) {
		// Concatenating the int first yields string concatenation, so action 2, account "abc" and
		// time 1700 hash "2abc1700" followed by the secret.
		String s = Md5Util.md5(action + accountid + t + "YOUR_SIGN_SECRET");
		return s;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The flags are reset after super has already begun finishing the activity.
		payInProgress = false;
		paySubmitted = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotopay:
			// While payInProgress is true, a press does nothing at all, not even validation.
			if(payInProgress){
				break;
			}
			paySubmitted = true;
			payInProgress = false;
			resumeCheckPending = false;
			String buyCountStr = buyCountInput.getText().toString();
			// An empty field shows the "enter amount" dialog. Text that is not a number is handed
			// to Integer.parseInt unchanged.
			if (!buyCountStr.equals("") && buyCountStr != null) {
				buyCount = Integer.parseInt(buyCountStr);
				// A zero amount returns straight away with a dialog, before the connection check
				// and before any request.
				if (buyCount == 0) {
					new AlertDialog.Builder(context, R.style.dialog2)
							.setMessage("购买数量不能为0")
							.setPositiveButton("我知道了", null).show();
					return;
				}
				boolean isConnected = NetworkUtil3.isConnected(context);
				if (!isConnected) {
					ToastUtil.showToast(context, "网络未连接");
					break;
				}
				// A request is sent only when exactly one checkbox is checked; if both or neither
				// are checked, nothing is sent and no loading indicator appears.
				if (!wechatCheckBox.isChecked() && alipayCheckBox.isChecked()) {
					// alipay
					MobclickAgent.onEvent(context, "payMoney", "alipay");
					// For alipay, the loading indicator is shown before the request starts, while
					// the wechat branch shows it after.
					ToastUtil.showLoading(context);
					startPay(buildPayUrl(buyCount, alipayAction,
							getAccountId(), getToken()), alipayRequestCode,
							AppConfig.errorCode);
				} else if (wechatCheckBox.isChecked()
						&& !alipayCheckBox.isChecked()) {
					// wechat
					MobclickAgent.onEvent(context, "payMoney", "wxpay");
					startPay(buildPayUrl(buyCount, wechatAction, getAccountId(),
							getToken()), wechatRequestCode, AppConfig.errorCode);
					ToastUtil.showLoading(context);
				}
			} else {
				new AlertDialog.Builder(context, R.style.dialog2)
						.setMessage("请输入购买数量")
						.setPositiveButton("我知道了", null).show();
			}
			break;
		case R.id.orderCloseBtn:
			resumeCheckPending = false;
			// The soft keyboard is toggled only if the input method is active, and then the
			// activity finishes.
			InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			this.finish();
			break;
		// The row and the checkbox of a channel have the same effect, so a tap on either leaves
		// only that channel checked.
		case R.id.alipayRelativeLayout:
			wechatCheckBox.setChecked(false);
			alipayCheckBox.setChecked(true);
			break;
		case R.id.wechatRelativeLayout:
			wechatCheckBox.setChecked(true);
			alipayCheckBox.setChecked(false);
			break;
		case R.id.alipayCheckBox1:
			wechatCheckBox.setChecked(false);
			alipayCheckBox.setChecked(true);
			break;
		case R.id.wechatCheckBox1:
			wechatCheckBox.setChecked(true);
			alipayCheckBox.setChecked(false);
			break;
		default:
			break;
		}
	}

	/**
	 * PayTask.pay blocks until the SDK's payment flow returns, so run() must execute off the UI
	 * thread; its result string is then posted to the handler as message payResultWhat.
	 */
	class PayRunnable implements Runnable {

		private String payInfo = null;
		private Handler handler = null;
		private Activity activity = null;

		public PayRunnable(Activity activity, String payInfo, Handler handler) {
			this.payInfo = payInfo;
			this.handler = handler;
			this.activity = activity;
		}

		@Override
		public void run() {
			PayTask task = new PayTask(activity);
			String result = task.pay(payInfo);

			Message msg = handler.obtainMessage();
			msg.what = payResultWhat;
			msg.obj = result;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Finds this package's process among the running processes and reports true only when its
	 * importance is exactly IMPORTANCE_BACKGROUND; any other importance, or no matching process,
	 * yields false.
	 */
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

			if (appProcess.processName.equals(context.getPackageName())) {

				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {

					Log.i("后台", appProcess.processName);

					return true;

				} else {

					Log.i("前台", appProcess.processName);

					return false;

				}

			}

		}

		return false;

	}

	/**
	 * Any FileNotFoundException from upload is printed and not rethrown, so the callback is the
	 * only outcome a caller sees.
	 */
	public void fetchOrderInfo() {
		AvatarUploadRequest r = new AvatarUploadRequest();
		r.setCallback(new OrderResultCallback(this));
		try {
			r.upload();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses any loading indicator still shown from onClick, so it does not outlive this
		// activity.
		ToastUtil.dismissLoading();
		super.onDestroy();
	}

}
