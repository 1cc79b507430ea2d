/*
 * Lets a user reset a forgotten password either by phone, with an SMS code and a new password, or
 * by email, with an image code shown on screen. The `type` field records which of the two panels
 * is active, and the submit handler reads only that panel's inputs. Each of the three service
 * beans is given this activity as its view in initView and answers through the callback methods
 * below; the callbacks that touch views are marked @UiThread. A successful SMS request starts a
 * background countdown thread that posts one message per second to mHandler, which updates the
 * timer text and re-enables the SMS button when the count reaches zero.
 */
package com.lorritix.pianostave.activity.user;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.service.user.iview.IFindPassOutView;
import com.lorritix.pianostave.service.user.iview.IFindPassPhoneCodeView;
import com.lorritix.pianostave.service.user.iview.IGetEmailCodeView;
import com.lorritix.pianostave.service.user.userimpl.FindPassGetPhoneImpl;
import com.lorritix.pianostave.service.user.userimpl.FindPassOutImpl;
import com.lorritix.pianostave.service.user.userimpl.GetEmailCodeServiceImp;
import com.lorritix.pianostave.service.user.userservice.FindPassOutService;
import com.lorritix.pianostave.service.user.userservice.FindPassPhoneService;
import com.lorritix.pianostave.service.user.userservice.GetEmailCodeService;
import com.lorritix.pianostave.utils.CheckPhoneNumAndEmail;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.SetEmailCode;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_findpwd)
public class FindPasswordActivity extends BaseActivity implements IGetEmailCodeView,IFindPassPhoneCodeView,IFindPassOutView {
    // 发送验证码
    private int timerWhat = 28; // 发送验证码定时所需
    
    /**倒数计时**/
    private int time = 60;
    
    /**
     * Kept so onDestroy can interrupt a countdown that is still running.
     */
    private Thread timerThread;
    
    /**
     * Active recovery mode: findPassClick treats "email" as email mode and any other value as
     * phone mode. Set only by the two panel-switch handlers.
     */
    private String type = "phone"; // email
    
    @ViewById RelativeLayout findpwd_phone_parent; // 找回密码 Phone
    @ViewById LinearLayout findpwd_email_getcode; // 获取验证码
    @ViewById Button findpwd_close; // findpwd_close
    @ViewById LinearLayout findpwd_change_phone; // 切换到 Phone找回密码
    @ViewById EditText findpwd_phone_phonenum_input; // 输入手机号
    @ViewById LinearLayout findpwd_phone_getsms_code; // 获取短信验证码
    @ViewById TextView findpwd_phone_timer_text; // 获取短信验证码倒计时
    @ViewById EditText findpwd_phone_checkcode_input; // 验证码输入框
    //新密码输入框
    @ViewById EditText findpwd_phone_pwd_input;
    @ViewById RelativeLayout findpwd_email_parent; // 找回密码 Email
    @ViewById LinearLayout findpwd_change_email; // 更换为Email
    @ViewById EditText findpwd_email_emailnum_input; // Email输入框
    @ViewById Button findpwd_handin; // 提交
    @ViewById EditText findpwd_email_checkcode_input; // 验证码输入框
    @ViewById TextView findpwd_email_getcheck_code_text; // 验证码
    @ViewById ImageView findpwd_email_codeimage; // 验证码图片
    @ViewById ImageView deletePhone;//删除填写的手机号
    
    @Bean(GetEmailCodeServiceImp.class)
    GetEmailCodeService getEmailCodeService;
    
    @Bean(FindPassGetPhoneImpl.class)
    FindPassPhoneService findPassPhoneService;
    
    @Bean(FindPassOutImpl.class)
    FindPassOutService findPassOutService;
    
    SetEmailCode setEmailCode;
    
    @AfterViews
    @Override
    protected void initView() {
	// Created before the first email-code request so that getEmailCodeSuccess has something to
	// load into; that callback skips loading while this is null.
	setEmailCode = new SetEmailCode(findpwd_email_getcheck_code_text,
		findpwd_email_codeimage);
	

	// Each service must be given this view before its first request, because results come back
	// through this activity's callback methods. The email code is requested at once so it is ready
	// if the user switches to email mode.
	getEmailCodeService.init(this);
	getEmailCodeService.getEmailCode("7");
	
	findPassPhoneService.init(this);
	
	findPassOutService.init(this);

	findpwd_phone_phonenum_input.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
		// The delete icon is visible only while the phone field has text; clearing the field
		// through deletePhone fires this listener too and hides the icon again.
		if(s.toString().length()>0){
		    deletePhone.setVisibility(View.VISIBLE);
		}else{
		    deletePhone.setVisibility(View.INVISIBLE);
		}
	    }
	    
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
		
	    }
	    
	    @Override
	    public void afterTextChanged(Editable s) {
		
	    }
	});
    }
    
    /**
     * 获取短信验证码
     */
    @Click(R.id.findpwd_phone_getsms_code)
    public void getSmsClick(){

	// Empty and malformed numbers are rejected here with a message, so only a number that passes
	// CheckPhoneNumAndEmail.isMobileNum reaches the service.
	String phoneNum=findpwd_phone_phonenum_input.getText().toString();
	if (TextUtils.isEmpty(phoneNum)) {
	    alertMessage("请先输入手机号码！");
	    return;
	}
	if (!CheckPhoneNumAndEmail.isMobileNum(phoneNum)) {
	    alertMessage("请输入正确的手机号码！");
	    return;
	}
	findPassPhoneService.getPhoneCode(phoneNum);
	
    }
    
    @Click(R.id.deletePhone)
    public void deletePhoneClick(){
	findpwd_phone_phonenum_input.setText("");
    }
    
    @Click(R.id.findpwd_email_getcode)
    public void getRmailClick(){
	// Requests a fresh code with the same argument as initView; the result replaces the shown code
	// through getEmailCodeSuccess.
	getEmailCodeService.getEmailCode("7");                                              
    }
    
    @Click(R.id.findpwd_change_phone)
    public void changPhoneClick(){
	// Only the other panel is hidden and `type` updated; text already typed into either panel is
	// kept.
	if(findpwd_email_parent.isShown()){
	    findpwd_email_parent.setVisibility(View.GONE);
	}
	findpwd_phone_parent.setVisibility(View.VISIBLE); 
	type = "phone";
    }
    
    /**
     * 找回密码方式切换至邮箱方式
     */
    @Click(R.id.findpwd_change_email)
    public void changEmaliClick(){
	if(findpwd_phone_parent.isShown()){
	    findpwd_phone_parent.setVisibility(View.GONE);
	}
	findpwd_email_parent.setVisibility(View.VISIBLE);
	type = "email";
    }
    
    /**
     * 提交找回密码提交请求
     */
    @Click(R.id.findpwd_handin)
    public void findPassClick(){
	String number=null;//号码，手机或邮箱
	String verification_code = null;//验证码
	String findType=null;//手机方式找回为"8",邮箱方式找回为"10"
	String pwd=null;//新密码，手机方式找回填写，其他方式设null
	// Each mode checks its own fields in order and stops at the first failure. Email mode sends
	// findType "10" with pwd left null; phone mode sends "8" with the new password. Example: in
	// phone mode, a valid number and code with an empty password show the new-password message and
	// nothing is sent.
	if(this.type.equals("email")){
	    number=findpwd_email_emailnum_input.getText().toString();
	    verification_code = findpwd_email_checkcode_input.getText().toString();
	    findType="10";
	    if (TextUtils.isEmpty(number)) {
		alertMessage("邮箱不能为空，请输入邮箱");
		return;
	    }
	    if (!CheckPhoneNumAndEmail.isEmail(number)) {
		alertMessage("请输入正确的邮箱！");
		return;
	    }
	    if (TextUtils.isEmpty(verification_code)) {
		alertMessage("请输入验证码");
		return;
	    }
	}else{
	    number= findpwd_phone_phonenum_input.getText().toString();
	    verification_code = findpwd_phone_checkcode_input.getText().toString();
	    pwd = findpwd_phone_pwd_input.getText().toString();
	    findType="8";
	    if (TextUtils.isEmpty(number)) {
		alertMessage("请输入手机号码！");
		return;
	    }
	    if (!CheckPhoneNumAndEmail.isMobileNum(number)) {
		alertMessage("请输入正确的手机号码！");
		return;
	    }
	    if (TextUtils.isEmpty(verification_code)) {
		alertMessage("验证码不能为空，请输入验证码");
		return;
	    }
	    if (TextUtils.isEmpty(pwd)) {
		alertMessage("新密码不能为空，请输入新密码");
		return;
	    }
	}
	findPassOutService.findPassOutCode(number, verification_code, pwd, findType);
	
    }
    /**
     * 关闭
     */
    @Click(R.id.findpwd_close)
    public void closeClick(){
	finish();
    }
    
    @UiThread
    @Override
    public void getEmailCodeSuccess(JSONObject jsonObject) {
	if(setEmailCode!=null){
	    setEmailCode.loadData(jsonObject);
	}
    }
    @Override
    public void getEmailCodeError(String error) {
	// Only logged; the user sees no message, unlike in the other error callbacks.
	LogUtils.println(error.toString());
    }
    
    @Override
    protected void onDestroy() {
	// Interrupting makes the sleeping countdown thread throw InterruptedException and leave its
	// loop. Removing queued messages keeps ticks that were already posted from touching views
	// after the activity is destroyed.
	if(setEmailCode!=null){
	    setEmailCode.close();
	}
	if(timerThread!=null){
	    timerThread.interrupt();
	}
	mHandler.removeCallbacksAndMessages(null);
	super.onDestroy();
	
    }
    
    /**
     * 手机验证码成功
     */
    @UiThread
    @Override
    public void findPassPhoneCodeSuccess(JSONObject jsonObject) {
	LogUtils.println("手机验证码成功"+jsonObject);
	String state=TypeUtils.getJsonString(jsonObject,"state");
	// The countdown starts only for a state of "0". The server's message is shown either way.
	if("0".equals(state)){
	    changePhoneCodeState();
	}
	String message=TypeUtils.getJsonString(jsonObject,"message");
	alertMessage(message);
    }
    /**
     * 手机验证码失败
     */
    @UiThread
    @Override
    public void findPassPhoneCodeError(String error) {
	LogUtils.println("手机验证码失败" + error);
	// The countdown is not started here, so the SMS button stays enabled for another try.
	alertMessage(error);
    }
    
    /**
     * 修改成功
     */
    @UiThread
    @Override
    public void findPassOutSuccess(JSONObject jsonObject) {
	LogUtils.println("修改密码成功"+jsonObject);
	String state=TypeUtils.getJsonString(jsonObject, "state");
	String message=TypeUtils.getJsonString(jsonObject, "message");
	alertMessage(message);
	// The activity closes after showing the server message only when `state` is "0".
	if("0".equals(state)){
	    finish();
	}
    }
    /**
     * 修改失败
     */
    @UiThread
    @Override
    public void findPassOutError(String error) {
	LogUtils.println("修改密码失败" + error);
	alertMessage(error);
    }
    /**
     * 改变获取短信验证码的状态，开始倒计时
     */
    public void changePhoneCodeState() {
	// Disables the SMS button for the length of the countdown; only mHandler enables it again,
	// when a tick with arg1 of zero or less arrives.
	findpwd_phone_getsms_code.setBackgroundResource(R.drawable.bg_shape2);
	findpwd_phone_getsms_code.setEnabled(false);
	if (!findpwd_phone_timer_text.isShown()) {
	    findpwd_phone_timer_text.setVisibility(View.VISIBLE);
	}
	findpwd_phone_timer_text.setText("(" + 60 + "s)");
	time = 60;
	timerThread = new Thread(new Runnable() {
	    
	    @Override
	    public void run() {
		try {
		    // Trace from 60: the first tick carries 59 after one second, and the tick carrying 0
		    // arrives after 60 seconds and restores the button. The loop then runs once more and
		    // sends -1 a second later, which takes the same restore branch, and it ends with time
		    // at -1.
		    while (time >= 0) {
			time--;
			Thread.sleep(1000);
			Message msg = Message.obtain();
			msg.what = timerWhat;
			msg.arg1 = time;
			mHandler.sendMessage(msg);
		    }
		} catch (InterruptedException e) {
		    LogUtils.outException(e);
		}
		
	    }
	});
	timerThread.start();
    }
    
    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage may change views.
     */
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(android.os.Message msg) {
	    super.handleMessage(msg);
	    if (msg.what == timerWhat) {
		// A positive count only updates the label; zero or below restores the button's background,
		// hides the timer text and enables the button.
		if (msg.arg1 > 0) {
		    findpwd_phone_timer_text.setText("(" + msg.arg1 + "s)");
		} else {
		    // 重新获取验证码
		    findpwd_phone_getsms_code
			    .setBackgroundResource(R.drawable.bg_shape1);
		    findpwd_phone_timer_text.setVisibility(View.GONE);
		    findpwd_phone_getsms_code.setEnabled(true);
		}
		
	    }
	}
    };
}
