/*
 * Recharge screen: the user types a quantity, picks Alipay or WeChat Pay, and pays, after which
 * the gold bean balance is refreshed and cached. initView wires the views and registers this
 * activity as the callback for three injected services. Tapping the pay button checks the quantity
 * and that the chosen payment app is installed, then asks payService for an order. paySuccess
 * either hands a PayReq to the WeChat API, setting wxPayed and orderid so that onResume reports
 * the payment with toRequestPay, or runs an Alipay PayTask on a worker thread whose result reaches
 * mHandler. Both routes end in refreshInfo, and refreshInfoSuccess stores the new balance and
 * closes the screen.
 */
package com.lorritix.pianostave.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.alipay.AlipayResult;
import com.lorritix.pianostave.alipay.OrderInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.PayOfDialog;
import com.lorritix.pianostave.service.user.iview.IPayResultView;
import com.lorritix.pianostave.service.user.iview.IPayView;
import com.lorritix.pianostave.service.user.iview.IRefreshInfoView;
import com.lorritix.pianostave.service.user.userimpl.PayRequestImpl;
import com.lorritix.pianostave.service.user.userimpl.RefreshInfoImpl;
import com.lorritix.pianostave.service.user.userimpl.ToPayImpl;
import com.lorritix.pianostave.service.user.userservice.PayRequestService;
import com.lorritix.pianostave.service.user.userservice.PayService;
import com.lorritix.pianostave.service.user.userservice.RefreshInfoService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.wxpay.WXPayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_recharge)
public class OrderFormActivity extends BaseActivity implements View.OnClickListener,
		IPayView, IRefreshInfoView, IPayResultView {
	/** 输入框提示语 */
	private static final String PAY_ORDER_NUM_HINT = "请输入您需要充值的数量";
	/** 提示语被删掉最后一个字时的文本 */
	private static final String PAY_ORDER_NUM_HINT_1 = "请输入您需要充值的数";
	private static final String PAY_ORDER_NUM_CANT_0 = "购买数量不能为0";

	private Context mContext;
	private CheckBox wechatCheckBox1, alipayCheckBox1;
	private EditText orderNumEditText;

	/** 单次购买上限 */
	private int ORDER_NUM_CEIL = 1000000;
	/** 单次购买数量 */
	private int orderNum = 0;

	private int ORDER_PAY_CODE = 0x14;

	private int WX_PAY_CODE = 0x16;

	/**
	 * Tags the Alipay result message that AlipayRunnable sends to mHandler, and mHandler reads it
	 * back by the same value.
	 */
	private int ORDER_PAYED_RESULT = 0x15;

	private String orderPayUrl = "http://api.pianoshop.example/services/orderService.ashx";

	/**
	 * Turned into strings by concatenation for payService.toPay, so Alipay orders send "2" and
	 * WeChat orders send "3".
	 */
	private int ORDER_ACTION = 0x02;
	private int WX_ACTION = 0x03;
	private int WX_PAY_RESULT = 0x17;
	private IWXAPI api;

	// 微信AppID
	private String APP_ID = "YOUR_WECHAT_APP_ID";

	PayOfDialog payOfDialog;

	/**
	 * Set once a WeChat PayReq has been sent, so onResume knows the return to this screen follows
	 * a payment; it is cleared on close and at the start of each pay attempt.
	 */
	private boolean wxPayed = false;

	/**
	 * Order id from the WeChat prepay response, kept until onResume passes it to toRequestPay.
	 */
	private String orderid;

	int i = 0;

	@Override
	@AfterViews
	public void initView() {
		payOfDialog = new PayOfDialog(this);
		mContext = this;
		// The app id must be registered before paySuccess calls sendReq on this api.
		api = WXAPIFactory.createWXAPI(mContext, APP_ID);
		api.registerApp(APP_ID);
		// Each service is given this activity as its callback, and results come back through the
		// view interface methods further down.
		payService.init(this);
		refreshInfoService.init(this);
		payRequestService.init(this);
		ImageButton button = (ImageButton) findViewById(R.id.orderCloseBtn);
		button.setOnClickListener(this);

		// 钢琴豆数量
		TextView myGoldBean = (TextView) findViewById(R.id.mygoldbean);
		// Shows the balance cached by the last refreshInfoSuccess.
		myGoldBean.setText(AppSharePreference.getGoldBean());

		RelativeLayout alipayRelativeLayout = (RelativeLayout) findViewById(R.id.alipayRelativeLayout);
		RelativeLayout wechatRelativeLayout = (RelativeLayout) findViewById(R.id.wechatRelativeLayout);
		Button gotopayButton = (Button) findViewById(R.id.gotopay);
		wechatCheckBox1 = (CheckBox) findViewById(R.id.wechatCheckBox1);
		alipayCheckBox1 = (CheckBox) findViewById(R.id.alipayCheckBox1);
		orderNumEditText = (EditText) findViewById(R.id.orderNumEditText);

		orderNumEditText.setHint(PAY_ORDER_NUM_HINT);
		orderNumEditText.setTextColor(getResources().getColor(
				R.color.thin_gray1));
		wechatCheckBox1.setChecked(false);
		// Alipay is selected by default; the pay button and paySuccess pick the route from these
		// checkbox states.
		alipayCheckBox1.setChecked(true);

		wechatRelativeLayout.setOnClickListener(this);
		alipayRelativeLayout.setOnClickListener(this);
		gotopayButton.setOnClickListener(this);
		wechatCheckBox1.setOnClickListener(this);
		alipayCheckBox1.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports a WeChat payment only while the app is in the foreground and a PayReq was sent.
		// Type "4" plus the stored orderid goes to toRequestPay, whose success leads to
		// refreshInfo.
		if (!isBackground(mContext) && wxPayed) {
			// 从微信支付返回
			payRequestService.toRequestPay("4", orderid);
			// 发支付通知 然后刷新信息
		}
	}

	InputMethodManager imm;

	/**
	 * 初始化充值数量输入框
	 */
	private void initValue() {
		orderNumEditText.requestFocus();
		Timer timer = new Timer();

		imm = (InputMethodManager) orderNumEditText.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		// showSoftInput runs 500 ms later on the Timer's own thread, after requestFocus has
		// already run.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				imm.showSoftInput(orderNumEditText, 0);
			}

		}, 500);

		orderNumEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch is consumed only while the field still holds the hint text, so the
				// cursor is not placed inside the hint and the keyboard is shown instead.
				boolean flag = false;
				String text = orderNumEditText.getText().toString();
				if (PAY_ORDER_NUM_HINT.equals(text)) {// 初始状态
					imm.showSoftInput(orderNumEditText, 0);
					flag = true;

				}
				return flag;
			}

		});
		orderNumEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				LogUtils.println("输入文字是" + "2" + s + "数据A" + start + "数据B" + count
						+ "数据C" + after);

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = s.toString();

				// The hint is stored as real text. When the user types after it, for example the
				// hint followed by "5", the hint is stripped to leave "5", with the cursor after
				// that one character.
				if (text.indexOf(PAY_ORDER_NUM_HINT) == 0) {
					if (!(PAY_ORDER_NUM_HINT.equals(text))) {
						orderNumEditText.setText(text
								.substring(PAY_ORDER_NUM_HINT.length()));
						orderNumEditText.setSelection(1);
					}
				} else if (text.indexOf(PAY_ORDER_NUM_HINT_1) == 0) {
					// Reached when the user deletes a character of the hint. The HINT check must
					// come first, because every string starting with the full hint also starts
					// with this shorter one.
					orderNumEditText.setText(PAY_ORDER_NUM_HINT);
					orderNumEditText.setSelection(PAY_ORDER_NUM_HINT.length());
				} else if ("".equals(text)) {
					// An empty field gets the gray hint back, and afterTextChanged then sees the
					// hint and leaves orderNum alone.
					orderNumEditText.setTextColor(Color.GRAY);
					orderNumEditText.setText(PAY_ORDER_NUM_HINT);
					orderNumEditText.setSelection(PAY_ORDER_NUM_HINT.length());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.println("输入文字是3" + s);
				String text = orderNumEditText.getText().toString();
				if (PAY_ORDER_NUM_HINT.equals(text)) {// 初始状态
				} else {
					orderNumEditText.setTextColor(Color.BLACK);
					if (text.equals("") || text == null) {// 如果是空
						orderNum = 0;
					} else {
						int i = 0;
						boolean tag = false;
						// 找到第一个非0数字的位置
						for (i = 0; i < text.length(); i++) {
							if (text.charAt(i) != '0') {
								tag = true;
								break;
							}
						}

						if (tag) {
							orderNumEditText.setSelection(text.length());
							// Counting only digits after the leading zeros keeps parseInt in
							// range. For "0001234567", i is 3 and the length is 10, giving 7
							// digits; 1234567 is parsed, it exceeds the ceiling, and the field is
							// reset.
							if (text.length() - i < 8) {
								orderNum = Integer.parseInt(text);
								if (orderNum > ORDER_NUM_CEIL) {
									if (payOfDialog == null) {
										payOfDialog = new PayOfDialog(
												OrderFormActivity.this);
									}
									payOfDialog.setText("单次购买不能超过"
											+ ORDER_NUM_CEIL, "我知道了");
									payOfDialog.show();
									// setText calls this watcher again with "1000000". That equals
									// the ceiling, so the nested call passes the check and does
									// not loop.
									orderNumEditText
											.setText("" + ORDER_NUM_CEIL);

								} else if (orderNum > 0
										&& orderNum <= ORDER_NUM_CEIL) {

								}
							} else {
								if (payOfDialog == null) {
									payOfDialog = new PayOfDialog(
											OrderFormActivity.this);
								}
								payOfDialog.setText("单次购买不能超过"
										+ ORDER_NUM_CEIL, "我知道了");
								payOfDialog.show();
								orderNumEditText.setText("" + ORDER_NUM_CEIL);
							}
						}

						return;

					}

				}
			}

		});
	}

	private boolean wxBtnFocused = false;
	private boolean alipayBtnFocused = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		wxBtnFocused = false;
		alipayBtnFocused = false;
	}

	// 1 是微信 2是支付宝
	int iswx = 0x02;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderCloseBtn:// 关闭充值界面
			wxPayed = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
			break;
		case R.id.alipayRelativeLayout:// 选择支付宝
		{
			wechatCheckBox1.setChecked(false);
			alipayCheckBox1.setChecked(true);
		}
			break;
		case R.id.wechatRelativeLayout:// 选择微信
		{
			wechatCheckBox1.setChecked(true);
			alipayCheckBox1.setChecked(false);

		}
			break;
		case R.id.alipayCheckBox1:

		{
			// iswx changes only on checkbox taps. The row taps above only toggle the checkboxes,
			// and the payment route reads the checkboxes.
			iswx = 0x02;
			wechatCheckBox1.setChecked(false);
			alipayCheckBox1.setChecked(true);
		}
			break;
		case R.id.wechatCheckBox1: {
			iswx = 0x01;
			wechatCheckBox1.setChecked(true);
			alipayCheckBox1.setChecked(false);
		}
			break;
		case R.id.gotopay:// 获取订单
		{
			// The whole pay flow runs only while wxBtnFocused is false; onBackPressed clears both
			// focus flags.
			if (wxBtnFocused) {
			} else {
				alipayBtnFocused = true;

				wxBtnFocused = false;

				wxPayed = false;

				String orderNumStr = orderNumEditText.getText().toString();
				// Treats the untouched hint or an empty field as no quantity entered.
				if (PAY_ORDER_NUM_HINT.equals(orderNumStr)
						|| "".equals(orderNumStr) || orderNumStr == null) {
					if (payOfDialog == null) {
						payOfDialog = new PayOfDialog(this);
					}
					payOfDialog.show();
					payOfDialog.setText("请输入购买数量", "我知道了");
				} else {
					try {
						// Any parse failure, such as text that is not a number, becomes 0 and is
						// reported as the "cannot be 0" message.
						orderNum = Integer.parseInt(orderNumStr);
					} catch (Exception e) {
						orderNum = 0;
					}

					if (orderNum == 0) {
						if (payOfDialog == null) {
							payOfDialog = new PayOfDialog(this);
						}
						payOfDialog.setText(PAY_ORDER_NUM_CANT_0, "我知道了");
						payOfDialog.show();
						// This break leaves the switch, so no order is requested.
						break;
					}

					if ((wechatCheckBox1.isChecked() == false && alipayCheckBox1
							.isChecked() == true)) {
						// 点击了支付宝
						if (isHaveApp(this, "com.eg.android.AlipayGphone")) {
							MobclickAgent.onEvent(mContext, "payMoney",
									"alipay");
							// The progress dialog stays up until paySuccess or payError cancels
							// it.
							payService.toPay(ORDER_ACTION + "", orderNum);
							showLoadDataProgressDialog();
						} else {
							alertMessage("您没安装支付宝!");
						}
					} else if (wechatCheckBox1.isChecked() == true
							&& alipayCheckBox1.isChecked() == false) {
						// 点击了微信支付

						if (isHaveApp(this, "com.tencent.mm")) {
							MobclickAgent.onEvent(mContext, "payMoney",
									"wxpay");
							showLoadDataProgressDialog();
							// 请求订单信息
							payService.toPay(WX_ACTION + "", orderNum);
						} else {
							alertMessage("您没安装微信!");
						}
					}
				}
			}
		}
			break;
		}
	}

	/**
	 * 判断是否安装目标应用
	 * 
	 * @param mContext
	 *            上下文
	 * @param packagename
	 *            目标应用安装后的包名
	 * @return 是否已安装目标应用
	 */
	public static boolean isHaveApp(Context mContext, String packagename) {
		// Scans every installed package for an exact name match, and returns false when the list
		// is null or has no match.
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals(packagename)) {
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * 判断App位于前台还是后台
	 */
	public static boolean isBackground(Context context) {
		boolean background = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only this app's own process entry counts. The result is true only when its importance
		// equals IMPORTANCE_BACKGROUND, and false if the entry is missing.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					background = true;
					Log.i("后台", appProcess.processName);
				} else {
					Log.i("前台", appProcess.processName);
				}
				break;
			}
		}
		return background;
	}

	@Override
	protected void onDestroy() {
		cancelLoadDataProgressDialog();
		// Closes dialogs tied to this activity before it is destroyed.
		if (payOfDialog != null && payOfDialog.isShowing()) {
			payOfDialog.cancelDialog();
		}
		super.onDestroy();
	}

	@Override
	public void paySuccess(JSONObject object) {
		cancelLoadDataProgressDialog();
		LogUtils.println("支付生成订单成功" + object);
		// Only state "0" goes on to a payment. Any other state only dismisses the progress dialog.
		String state = TypeUtils.getJsonString(object, "state");
		if ("0".equals(state)) { // 订单生成成功
			JSONObject data = TypeUtils.getJsonObject(object, "data");
			// The route is read again from the checkboxes when the response arrives, so it follows
			// the selection at that moment. WeChat parses the whole response, while Alipay parses
			// only its data object.
			if (wechatCheckBox1.isChecked() == true
					&& alipayCheckBox1.isChecked() == false) {

				// 微信支付
				WXPayResult mWxPayResult = WXPayResult
						.getWxPayResult(object.toString());

				PayReq req = new PayReq();

				orderid = mWxPayResult.getOrderid();

				req.appId = mWxPayResult.getAppid();
				req.nonceStr = mWxPayResult.getNoncestr();
				req.packageValue = mWxPayResult.getWxPackage();
				req.partnerId = mWxPayResult.getPartnerid();
				req.prepayId = mWxPayResult.getPrepayid();
				req.sign = mWxPayResult.getSign();
				req.timeStamp = mWxPayResult.getTimestamp();

				api.sendReq(req);

				// Set only after sendReq returns, so onResume reports the order once the WeChat
				// app hands control back.
				wxPayed = true;

			} else {

				// 构造OrderInfo实体对象保存返回对象的参数
				OrderInfo aliPayOrderInfo = OrderInfo.parse(data.toString());

				// 格式化成可以支付的订单
				String orderInfo = OrderInfo.getOrderInfo(aliPayOrderInfo);
				LogUtils.println("订单格式化" + orderInfo);
				// 创建支付线程
				Thread payThread = new Thread(new AlipayRunnable(
						(OrderFormActivity) mContext, orderInfo, mHandler));
				// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
				// posts its result back through mHandler.
				payThread.start();
			}
		}
	}

	@UiThread
	@Override
	public void payError(String info) {
		cancelLoadDataProgressDialog();
		LogUtils.println("支付生成订单失败" + info);
		alertMessage(info.toString());
		cancelLoadDataProgressDialog();
	}

	@UiThread
	@Override
	public void payResultSuccess(JSONObject data) {
		LogUtils.println("支付查询成功" + data.toString());
		// A confirmed payment leads to a balance refresh, whose result arrives in
		// refreshInfoSuccess or refreshInfoError.
		refreshInfoService.refreshInfo();
	}

	@UiThread
	@Override
	public void payResultError(String error) {
		alertMessage(error);
		LogUtils.println("支付查询失败" + error.toString());
		cancelLoadDataProgressDialog();
	}

	@UiThread
	@Override
	public void refreshInfoSuccess(JSONObject object) {
		cancelLoadDataProgressDialog();
		LogUtils.println("支付成功" + object);
		// On state 0, the GoldBean value under data is cached for the balance view. Any other
		// state closes the screen without updating the cache.
		int state = TypeUtils.getJsonInteger(object, "state");
		if (state == 0) {
			cancelLoginDialog();
			String messageString = TypeUtils
					.getJsonString(object, "message");
			JSONObject data = TypeUtils.getJsonObject(object, "data");
			String goldbean = TypeUtils.getJsonString(data, "GoldBean");
			AppSharePreference.storeGoldBean(goldbean);
			finish();
		} else {

			finish();
		}
	}

	@UiThread
	@Override
	public void refreshInfoError(String info) {
		cancelLoadDataProgressDialog();
		LogUtils.println("支付失败" + info);
		alertMessage(info);
	}

	/**
	 * Inner class, so it can read ORDER_PAYED_RESULT; it carries the formatted order string and
	 * the handler it reports to.
	 */
	class AlipayRunnable implements Runnable {
		private String orderInfo = null;
		private Handler handler = null;
		private Activity activity = null;

		public AlipayRunnable(Activity mActivity, String orderInfo,
				Handler mHandler) {
			this.orderInfo = orderInfo;
			this.handler = mHandler;
			this.activity = mActivity;
		}

		/**
		 * Runs on the worker thread, and the raw result string is passed unparsed to mHandler as
		 * msg.obj.
		 */
		@Override
		public void run() {
			// 创建支付任务
			PayTask payTask = new PayTask(activity);
			// 执行支付
			String result = payTask.pay(orderInfo);
			// 生成消息实体
			Message msg = handler.obtainMessage();
			// 设置消息标识
			msg.what = ORDER_PAYED_RESULT;
			// 设置消息内容
			msg.obj = result;
			// 发送消息
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the thread that created the activity. It clears alipayBtnFocused and parses the
	 * Alipay result, and only the exact status "支付成功" triggers refreshInfo.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// 支付宝
			if (msg.what == ORDER_PAYED_RESULT) {
				alipayBtnFocused = false;
				String payResult = (String) msg.obj;
				AlipayResult result = new AlipayResult(payResult);
				result.parseResult();
				if (result.getResultStatus().equals("支付成功")) {
					refreshInfoService.refreshInfo();
				} else {
					return;
				}
			}
		}

	};

	/**
	 * Injected by AndroidAnnotations with the named implementation classes, and ready before
	 * initView calls their init methods.
	 */
	@Bean(PayRequestImpl.class)
	PayRequestService payRequestService;
	@Bean(RefreshInfoImpl.class)
	RefreshInfoService refreshInfoService;
	@Bean(ToPayImpl.class)
	PayService payService;
}
