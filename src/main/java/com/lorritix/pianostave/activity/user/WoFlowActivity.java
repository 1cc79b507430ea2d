/*
 * Lets the user subscribe to or unsubscribe from a "Wo" membership using a phone number and a
 * verification code, both typed into one shared dialog. The istobuy flag, set by the tobuy and
 * unbuy clicks, decides which services the getcode and sure buttons call. The buy and unbuy
 * services receive this activity in initView and report back through the IToBuyView and IUnBuyView
 * callbacks. Those callbacks show the server message and close the progress dialog that sure
 * opened. Two bundled HTML pages are shown in web views, and the isshowqa click shows or hides the
 * Q&A page.
 */
package com.lorritix.pianostave.activity.user;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.service.woflow.WoCodeService;
import com.lorritix.pianostave.service.woflow.WoToBuyService;
import com.lorritix.pianostave.service.woflow.WoUnBuyCodeService;
import com.lorritix.pianostave.service.woflow.WoUnBuyService;
import com.lorritix.pianostave.service.woflow.iView.IToBuyView;
import com.lorritix.pianostave.service.woflow.iView.IUnBuyView;
import com.lorritix.pianostave.service.woflow.impl.WoCodeServiceImpl;
import com.lorritix.pianostave.service.woflow.impl.WoToBuyServiceImpl;
import com.lorritix.pianostave.service.woflow.impl.WoUnBuyCodeServiceImpl;
import com.lorritix.pianostave.service.woflow.impl.WoUnBuyServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.ToastUtil;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 沃号
 */
@EActivity(R.layout.activity_woinfo)
public class WoFlowActivity extends BaseActivity implements IToBuyView,
		IUnBuyView {

	/**
	 * Says which action the shared dialog is for: true means subscribe and false means
	 * unsubscribe. Only tobuy and unbuy set it, and getCode and sure read it; it starts as true.
	 */
	boolean istobuy = true;

	@ViewById
	WebView wv_info, wv_qa;

	@ViewById
	TextView tobuy, unbuy, dialogTitle, isshowqa;

	@ViewById
	EditText woNumber, wocode;

	@ViewById
	Button getcode, sure, cancel;

	@ViewById
	LinearLayout dialogLayout;

	@Bean(WoToBuyServiceImpl.class)
	WoToBuyService woToBuyService;

	@Bean(WoUnBuyServiceImpl.class)
	WoUnBuyService woUnBuyService;

	@Bean(WoCodeServiceImpl.class)
	WoCodeService woCodeService;

	@Bean(WoUnBuyCodeServiceImpl.class)
	WoUnBuyCodeService woUnBuyCodeService;

	@ViewById
	ScrollView sv_all;

	Handler handler;

	/**
	 * Scrolls the outer scroll view to vertical offset 900 once the Q&A page has been made
	 * visible; isshowqa posts it with a delay.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			sv_all.scrollTo(0, 900);
		}
	};

	@AfterViews
	@Override
	protected void initView() {
		super.initView();

		// Both pages load from app assets with JavaScript enabled, and the Q&A view starts hidden
		// until isshowqa is clicked.
		wv_info.getSettings().setJavaScriptEnabled(true);
		wv_info.loadUrl("file:///android_asset/tanbahtml.html");

		wv_qa.getSettings().setJavaScriptEnabled(true);
		wv_qa.loadUrl("file:///android_asset/tanbawoqa.html");
		wv_qa.setVisibility(View.GONE);

		// Each time the info page starts loading and again when it finishes, the outer scroll view
		// is pushed to its bottom.
		wv_info.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				sv_all.fullScroll(ScrollView.FOCUS_DOWN);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				sv_all.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});

		// Registers this activity as the result view for the buy and unbuy services, so their
		// outcomes come back through buySuccess/buyError and unBuySuccess/unBuyError.
		woToBuyService.init(this);
		woUnBuyService.init(this);

	}

	/**
	 * Opens the dialog in subscribe mode; the mode has to be set before getcode or sure are
	 * pressed, because both branch on istobuy.
	 */
	@Click(R.id.tobuy)
	public void tobuy() {
		istobuy = true;
		dialogLayout.setVisibility(View.VISIBLE);
		dialogTitle.setText("订购沃会员");
	}

	@Click(R.id.unbuy)
	public void unbuy() {
		istobuy = false;
		dialogLayout.setVisibility(View.VISIBLE);
		dialogTitle.setText("退订沃会员");
	}

	/**
	 * Hides the dialog without clearing its fields, so the typed number and code are still there
	 * when the dialog is opened again; then it dismisses the keyboard through the focused view's
	 * window token.
	 */
	@Click(R.id.cancel)
	public void cancel() {
		dialogLayout.setVisibility(View.GONE);

		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(WoFlowActivity.this.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Click(R.id.sure)
	public void sure() {
		// The number is checked before the code, so if both are empty only the number message is
		// shown. The request goes out only when both fields are filled.
		String number = woNumber.getText().toString();
		String code = wocode.getText().toString();
		if (TextUtils.isEmpty(number)) {
			ToastUtil.showShortToast("手机号码不能为空");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.showShortToast("验证码不能为空");
		} else {
			if (istobuy) {
				// Both fields are cleared as soon as the request is issued, not when the result
				// arrives.
				woToBuyService.toBuy(number, code);
				woNumber.setText("");
				wocode.setText("");
			} else {
				woUnBuyService.unBuy(number, code);
				woNumber.setText("");
				wocode.setText("");
			}
			dialogLayout.setVisibility(View.GONE);
			// This progress dialog is closed only by one of the four result callbacks.
			showProgressDialog();
			InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(WoFlowActivity.this.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Click(R.id.getcode)
	public void getCode() {
		// Subscribe and unsubscribe use separate code services, so the code must be requested in
		// the same mode that sure will later use.
		String number = woNumber.getText().toString();
		if (TextUtils.isEmpty(number)) {
			ToastUtil.showShortToast("手机号码不能为空");
		} else {
			if (istobuy) {
				woCodeService.woCode(number);
			} else {
				woUnBuyCodeService.woUnBuyCode(number);
			}
		}
	}

	@Click(R.id.isshowqa)
	public void isshowqa() {
		// Each time the Q&A view is shown, a new Handler posts the scroll 200 ms after the
		// visibility change.
		if (wv_qa.getVisibility() == View.VISIBLE) {
			wv_qa.setVisibility(View.GONE);
		} else {
			wv_qa.setVisibility(View.VISIBLE);

			handler = new Handler();
			handler.postDelayed(runnable, 200);
		}

	}

	@Override
	public void onBackPressed() {
		// While the dialog is open, Back only closes it; the screen finishes only on a Back press
		// with the dialog already hidden.
		if (dialogLayout.getVisibility() == View.GONE) {
			finish();
		} else {
			dialogLayout.setVisibility(View.GONE);
		}
	}

	@UiThread
	@Override
	public void buySuccess(JSONObject jsonObject) {
		LogUtils.println("购买成功" + jsonObject);
		String message = TypeUtils.getJsonString(jsonObject, "message");
		ToastUtil.showShortToast(message);
		cancelProgressDialog();
	}

	@UiThread
	@Override
	public void buyError(String error) {
		LogUtils.println("购买失败" + error);
		cancelProgressDialog();
		ToastUtil.showShortToast(error);
	}

	@UiThread
	@Override
	public void unBuySuccess(JSONObject jsonObject) {
		LogUtils.println("退订成功" + jsonObject);
		String message = TypeUtils.getJsonString(jsonObject, "message");
		ToastUtil.showShortToast(message);
		cancelProgressDialog();
	}

	@UiThread
	@Override
	public void unBuyError(String error) {
		LogUtils.println("退订失败" + error);
		cancelProgressDialog();
		ToastUtil.showShortToast(error);
	}
}
