/*
 * Lets a user withdraw gold beans to the account entered on screen. initView shows the balance and
 * prefills the account fields from AppSharePreference. submitClick checks the amount and account
 * fields before calling GetMoneyService, which answers through getMoneySuccess or getMoneyError.
 * Local validation failures are shown in a PayOfDialog, while service results go through
 * alertMessage.
 */
package com.lorritix.pianostave.activity.user;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.PayOfDialog;
import com.lorritix.pianostave.service.user.iview.IGetMoneyView;
import com.lorritix.pianostave.service.user.userimpl.GetMoneyImpl;
import com.lorritix.pianostave.service.user.userservice.GetMoneyService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_get_money)
public class GetMoneyActivity extends BaseActivity implements IGetMoneyView {
    @ViewById ImageButton back;
    @ViewById TextView mygoldbean;
    @ViewById EditText getMoneyCountText;
    @ViewById EditText alipay_account;
    @ViewById EditText alipay_accountNume;
    @ViewById Button submit_money_Btn;
    
    @Bean(GetMoneyImpl.class)
    GetMoneyService getMoneyService;
    
    /**
     * Balance as text, read once in initView; submitClick parses it for the balance check.
     */
    String goldNumber;// 金豆个数
    
    PayOfDialog payOfDialog;
    
    @AfterViews
    @Override
    protected void initView() {
    	super.initView();
    	payOfDialog = new PayOfDialog(this);
    	goldNumber = AppSharePreference.getGoldBean().toString();
    	mygoldbean.setText(goldNumber);
    	getMoneyService.init(this);
    	// A stored value is prefilled only when it is non-blank after trimming.
    	if(!TextUtils.isEmpty(AppSharePreference.getAlipayAccountName().trim())){
    	    alipay_accountNume.setText(AppSharePreference.getAlipayAccountName());
    	}
    	if(!TextUtils.isEmpty(AppSharePreference.getAlipayAccount().trim())){
    	    alipay_account.setText(AppSharePreference.getAlipayAccount());
    	}
    	getMoneyCountText.requestFocus();
    }
    
    @Click(R.id.back)
    @Override
    public void backClick() {
        finish();
    }
    
    @Click(R.id.submit_money_Btn)
    public void submitClick(){
    	String godleNumber = getMoneyCountText.getText().toString();
    	String account = alipay_account.getText().toString();
    	String userName = alipay_accountNume.getText().toString();
    	try{
    	    // Checks run in this order and stop at the first failure, each showing its own dialog.
    	    // The amount must be at least 10 and no more than the stored balance: with a balance
    	    // of 50, "8" is too small, "60" is too large and "20" is sent. The account fields also
    	    // reject their own prompt texts.
    	    if (TextUtils.isEmpty(godleNumber)) {
    	    	if(payOfDialog!=null){
    	    	    payOfDialog.show();
    	    	    payOfDialog.setText("请先输入提现金额", "我知道了");
    	    	}
    		} else if (Integer.valueOf(godleNumber) < 10) {
    			if(payOfDialog!=null){
    			    payOfDialog.show();
    	    	payOfDialog.setText("单词提现金额不能低于10金豆", "我知道了");
    			}
    		} else if (Integer.valueOf(godleNumber) > Integer.valueOf(goldNumber)) {
    		    if(payOfDialog!=null){
    		    	payOfDialog.show();
    				payOfDialog.setText("你的余额不足，请重新输入", "我知道了");
    	    	}
    		} else if (TextUtils.isEmpty(account)||"请输入支付宝账号".equals(account)) {
    	    if(payOfDialog!=null){
    	    	payOfDialog.show();
    			payOfDialog.setText("请输入支付宝账号", "我知道了");
    	    	}
    		} else if (TextUtils.isEmpty(userName)||"请输入支付宝注册姓名".equals(userName)) {
    	    if(payOfDialog!=null){
    	    	payOfDialog.show();
    	    	payOfDialog.setText("请输入支付宝注册姓名", "我知道了");
    	    	}
    		} else {
    			getMoneyService.getMoney(account, userName, godleNumber);
    		}
    		
    		// Runs after every branch above that did not throw, including the validation failures.
    		LogUtils.println("提现数据" + account + "---" + userName + "---" + godleNumber);
    	} catch (Exception e) {
    	    // Reached when Integer.valueOf cannot parse the amount or the stored balance, for
    	    // example letters or a value beyond int range.
    	    if(payOfDialog!=null){
    	    	payOfDialog.show();
    	    	payOfDialog.setText("输入错误", "我知道了");
    	    	}
    	    e.toString();
    	}
    }

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    if(payOfDialog!=null&&payOfDialog.isShowing()){
	    	payOfDialog.cancelDialog();
	    }
	    
	}
    /**
     * 提现成功
     */
    @UiThread
    @Override
    public void getMoneySuccess(JSONObject jsonObject) {
	LogUtils.println("提现成功"+jsonObject);
	int state=TypeUtils.getJsonInteger(jsonObject, "state");
	// On state 0 the returned remark is stored as the new gold-bean balance; the activity finishes
	// whatever the state.
	if(state==0){
	    String remark=TypeUtils.getJsonString(jsonObject, "remark");
	    alertMessage("提现成功,金额将在一个工作日内到达您的账户");
	    AppSharePreference.storeGoldBean(remark);
	}
	finish();
    }
    /**
     * 提现失败
     */
    @UiThread
    @Override
    public void getMoneyError(String error) {
	LogUtils.println("提现失败"+error);
	// The activity stays open so the user can try again.
	alertMessage(error);
    }
}
