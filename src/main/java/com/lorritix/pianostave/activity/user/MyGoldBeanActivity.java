/*
 * Shows the stored gold bean balance and opens the recharge, withdrawal and spending-detail
 * screens. The balance is read from AppSharePreference when the views are bound and again on every
 * resume, so a change made on a screen opened from here is shown on return.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.pay.OrderFormActivity_;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

//我的金豆
@EActivity(R.layout.activity_goldbean)
public class MyGoldBeanActivity extends BaseActivity {
	@ViewById
	TextView mygoldbean;
	
	@ViewById
	Button close;

	@ViewById
	Button paymony;
	
	@ViewById
	Button getmongy;
	
	@ViewById
	TextView comsumeInfoText;
	
	@Override
	@AfterViews
	protected void initView() {
		//初始化我的金豆
		mygoldbean.setText(AppSharePreference.getGoldBean().toString());
	}
	
	
	/**
	 * The text is refreshed before super.onResume(), each time the screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		//返回界面时更新金豆
		mygoldbean.setText(AppSharePreference.getGoldBean().toString());
		super.onResume();
	}
	
	
	//关闭我的金豆
	@Click(R.id.close)
	public void closeClick(){
		finish();
	}

	//充值
	@Click(R.id.paymony)
	public void paymonyClick(){
		Intent intent=new Intent(this, OrderFormActivity_.class);
		startActivity(intent);
	}
	
	//提现
	@Click(R.id.getmongy)
	public void getmongyClick(){
		// Logs a Umeng analytics event before opening the withdrawal screen; the recharge and
		// detail buttons log none.
		MobclickAgent.onEvent(this, "payMoney", "getmongy");
		Intent intent=new Intent(this, GetMoneyActivity_.class);
		startActivity(intent);
	}
	
	//消费详情
	@Click(R.id.comsumeInfoText)
	public void comsumeInfoClick(){
		
		Intent intent=new Intent(this, ConsumeInfoActivity_.class);
		startActivity(intent);
		
	}
	
}
