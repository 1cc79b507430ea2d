/*
 * Builds a signed payment order string from an OrderInfo and holds a background task whose result
 * is parsed into a PayResult. The activity shows a layout with a pay button whose listener gets
 * the activity itself, and the constructor gives the result handler the same activity.
 * buildSignedOrder joins fixed values and order fields into key="value" pairs, signs that text
 * with Rsa and then appends the signature and sign type.
 */
package com.lorritix.piano.alipay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.lorritix.pianostave.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AliPayActivity extends Activity{
	
	private Handler handler;
	
	public AliPayActivity() {
		handler = new PayResultHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		findViewById(R.id.pay_btn).setOnClickListener(new PayButtonListener(this));
		
	} 
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each pair is written as &key="value", and their order follows HashMap iteration rather than
	 * insertion. The signature covers exactly the joined text, so the sign and sign_type pairs
	 * added after it are not themselves signed.
	 */
	final String buildSignedOrder(OrderInfo orderInfo) {
		Map<String, String> pairs = new HashMap<String, String>();

		pairs.put("service", "mobile.securitypay.pay");
		pairs.put("partner", "");
		pairs.put("_input_charset", "utf-8");
		pairs.put("notify_url", orderInfo.getNotifyUrl());
		pairs.put("out_trade_no", orderInfo.getOutTradeNo());
		pairs.put("subject", orderInfo.getSubject());
		pairs.put("payment_type", "1");
		pairs.put("seller_id", orderInfo.getSellerId());
		pairs.put("total_fee", orderInfo.getTotalFee());
		pairs.put("body", orderInfo.getBody());

		StringBuilder sb = new StringBuilder();

		for (String key : pairs.keySet()) {
			sb.append('&');
			sb.append(key).append('=');
			sb.append('"').append(pairs.get(key)).append('"');
		}
		// Drops the & written before the first pair; the map always holds ten entries, so index 0
		// exists.
		sb.deleteCharAt(0);

		String content = sb.toString();
		// The Base64-style signature is URL-encoded before being quoted into the string.
		content += "&sign=\"" + URLEncoder.encode(Rsa.sign(content, Keys.getPrivateKey())) + '"';
		content += '&' + getSignType();
		return content;
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	class PayTask2 extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			
			return requestPayOrder(params);
		}
		@Override
		protected void onPostExecute(String result) {
			
			handlePayResult(result);
		}
		
	
		protected String requestPayOrder(String... params) {
			String url = params[0];
           
			return null;
		}
		
		protected void handlePayResult(String result) {
			super.onPostExecute(result);

			PayResult payResult = new PayResult(result);
			payResult.parse();
			if (payResult.success) {
			
			} else {
				
			}
		}
	}

}
