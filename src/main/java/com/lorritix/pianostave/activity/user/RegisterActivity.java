/*
 * Runs a sign-up screen with two modes, phone and email, chosen by the type field ("1" or "2").
 * Clicks check the typed input, then pass it to three injected services, and results come back
 * through the view callbacks this class implements. Callbacks that touch views are marked
 * @UiThread. When an SMS code is sent, a background thread counts down and posts messages to
 * mHandler, which updates the timer label and re-enables the button at the end. On a registration
 * reply with state 0 the account fields go into AppSharePreference and the screen closes.
 */
package com.lorritix.pianostave.activity.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.user.iview.IGetEmailCodeView;
import com.lorritix.pianostave.service.user.iview.IRegisteredView;
import com.lorritix.pianostave.service.user.iview.IVerificationCodeView;
import com.lorritix.pianostave.service.user.userimpl.GetEmailCodeServiceImp;
import com.lorritix.pianostave.service.user.userimpl.RegisteredServiceImp;
import com.lorritix.pianostave.service.user.userimpl.VerificationCodeServiceImp;
import com.lorritix.pianostave.service.user.userservice.GetEmailCodeService;
import com.lorritix.pianostave.service.user.userservice.RegisteredService;
import com.lorritix.pianostave.service.user.userservice.VerificationCodeService;
import com.lorritix.pianostave.utils.CheckPhoneNumAndEmail;
import com.lorritix.pianostave.utils.EncryptionMD5;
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

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements IVerificationCodeView, IRegisteredView, IGetEmailCodeView {
    @ViewById
    LinearLayout register_phone_getsms_code, register_change_phone, register_change_email;
    @ViewById
    TextView register_phone_timer_text, register_email_getcheck_code_text;
    @ViewById
    Button register_done;
    @ViewById
    ImageView register_email_codeimage;
    @ViewById
    EditText register_phone_phonenum_input, register_phone_checkcode_input, register_phone_pwd_input, register_email_emailnum_input, register_email_checkcode_input, register_email_pwd_input;
    @ViewById
    RelativeLayout register_phone_parent, register_email_parent;
    @Bean(VerificationCodeServiceImp.class)
    VerificationCodeService verificationCodeService;
    @Bean(RegisteredServiceImp.class)
    RegisteredService registeredService;
    @Bean(GetEmailCodeServiceImp.class)
    GetEmailCodeService getEmailCodeService;
    /**
     * Selects which input group registerClick reads and which format check it runs: "1" is phone
     * mode, the initial one, set by changeEmail; "2" is email mode, set by changePhone.
     */
    private String type = "1";
    /**
     * Seconds left in the SMS countdown; changePhoneCodeState resets it and the timer thread
     * decrements it.
     */
    private int time = 60;
    /**
     * Tags countdown messages, so handleMessage and the removeMessages call in onDestroy act only
     * on those.
     */
    private int timerWhat = 270;
    /**
     * Built with the no-argument constructor while the activity is created, so it runs on that
     * thread's looper and can change views from the timer thread's messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == timerWhat) {
                // arg1 carries the seconds left: 42 shows "(42s)", while 0 or below restores the
                // button's background, hides the label and enables the button again.
                if (msg.arg1 > 0) {
                    register_phone_timer_text.setText("(" + msg.arg1 + "s)");
                } else {
                    register_phone_getsms_code.setBackgroundResource(R.drawable.bg_shape1);
                    register_phone_timer_text.setVisibility(View.GONE);
                    register_phone_getsms_code.setEnabled(true);
                }
            }
        }
    };
    SetEmailCode setEmailCode;
    private Thread timerThread;

    /**
     * Interrupting wakes the sleeping timer thread through InterruptedException, which ends its
     * loop; removing queued timer messages keeps updates from reaching views after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if (timerThread != null) {
            timerThread.interrupt();
        }
        mHandler.removeMessages(timerWhat);
        super.onDestroy();
    }

    @Override
    @AfterViews
    protected void initView() {
        // Created before the first image-code request so it is ready when the result arrives;
        // getEmailCodeSuccess skips loading while it is still null.
        setEmailCode = new SetEmailCode(register_email_getcheck_code_text,register_email_codeimage);
        // Each service is bound to this activity as its view before any request is sent.
        verificationCodeService.init(this);
        registeredService.init(this);
        getEmailCodeService.init(this);
        // Loads the first email image code when the screen opens, the same request a tap on the
        // image sends.
        getEmailCodeService.getEmailCode("7");
    }

    @Click(R.id.register_phone_getsms_code)
    public void getPhoneCodeClick() {
        // Surrounding spaces are dropped before the empty and format checks.
        String phoneNumer = register_phone_phonenum_input.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumer)) {
            alertMessage("请输入手机号码!");
        } else if (!CheckPhoneNumAndEmail.isMobileNumBing(phoneNumer)) {
            alertMessage("手机号码不正确.请重输!");
        } else {
            // The checked number goes through getPhoneNumber, not as typed; if sending succeeds,
            // verificationCodeSuccess starts the countdown.
            verificationCodeService.verificationCode(getPhoneNumber(phoneNumer));
        }
    }

    @Click(R.id.register_done)
    public void registerClick() {
        // phoneNumer holds either the phone number or the email address, depending on type, and is
        // passed unchanged to registeredUser.
        String phoneNumer = "";
        String checkCode = "";
        String pwd = "";
        if ("1".equals(type)) {
            phoneNumer = register_phone_phonenum_input.getText().toString().trim();
            checkCode = register_phone_checkcode_input.getText().toString().trim();
            pwd = register_phone_pwd_input.getText().toString().trim();
        } else {
            phoneNumer = register_email_emailnum_input.getText().toString().trim();
            checkCode = register_email_checkcode_input.getText().toString().trim();
            pwd = register_email_pwd_input.getText().toString().trim();
        }
        if (TextUtils.isEmpty(phoneNumer)) {
            alertMessage("请输入手机号码!");
        } else {
            if ("1".equals(type)) {
                if (!CheckPhoneNumAndEmail.isMobileNumBing(phoneNumer)) {
                    alertMessage("手机号码不正确,请重输!");
                    return;
                }
            } else if ("2".equals(type)) {
                if (!CheckPhoneNumAndEmail.isEmail(phoneNumer)) {
                    alertMessage("邮箱格式不正确,请重输!");
                    return;
                }
            }
            // Checks run in order (contact, code, password) and the first failure shows its
            // message and returns, so only a fully filled form reaches registeredUser.
            if (TextUtils.isEmpty(checkCode)) {
                alertMessage("验证码不能为空!");
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                alertMessage("密码不能为空!");
                return;
            }
            // type goes with the request so the service receives the mode along with the
            // credentials.
            registeredService.registeredUser(phoneNumer, checkCode, pwd, type);
        }
    }

    @Click(R.id.register_change_email)
    public void changeEmail() {
        // Tapping register_change_email switches the form to phone mode; the email group is hidden
        // only if it is currently shown.
        if (register_email_parent.isShown()) {
            register_email_parent.setVisibility(View.GONE);
        }
        register_phone_parent.setVisibility(View.VISIBLE);
        type = "1";
    }

    @Click(R.id.register_change_phone)
    public void changePhone() {
        // Tapping register_change_phone is the mirror case and switches the form to email mode.
        if (register_phone_parent.isShown()) {
            register_phone_parent.setVisibility(View.GONE);
        }
        register_email_parent.setVisibility(View.VISIBLE);
        type = "2";
    }

    @Click(R.id.register_email_codeimage)
    public void getEmailCode1() {
        getEmailCodeService.getEmailCode("7");
    }

    public String getPhoneNumber(String phoneNumOrEmail) {
        // Appends the result of EncryptionMD5.urlMd5 to the given text and returns the joined
        // string.
        return phoneNumOrEmail + EncryptionMD5.urlMd5("6", "");
    }

    /**
     * Runs from verificationCodeSuccess on the UI thread; it greys out and disables the button,
     * then starts a new countdown thread whose messages mHandler applies.
     */
    public void changePhoneCodeState() {
        register_phone_getsms_code.setBackgroundResource(R.drawable.bg_shape2);
        register_phone_getsms_code.setEnabled(false);
        if (!register_phone_timer_text.isShown()) {
            register_phone_timer_text.setVisibility(View.VISIBLE);
        }
        register_phone_timer_text.setText("(60s)");
        // Reset so each successful send starts again from 60.
        time = 60;
        timerThread = new Thread(new Runnable() {// 开启一个线程进行验证码倒计时
            @Override
            public void run() {
                try {
                    while (time >= 0) {// time为设定的秒数，此时为60秒，time>=0进行循环实现倒计时
                        // Trace: starting at 60, the first message after one second carries 59;
                        // the message carrying 0 resets the button, and one more carrying -1
                        // repeats the reset before the loop ends.
                        time--;
                        Thread.sleep(1000);// 每隔一秒time就自减一次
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
        // Kept in a field so onDestroy can interrupt it.
        timerThread.start();
    }

    @Override
    @UiThread
    public void verificationCodeSuccess(JSONObject jsonObject) {
        alertMessage("验证码发送成功");
        LogUtils.println("---验证码发送成功" + jsonObject.toString());
        // The countdown starts only after the server accepts the send, so a failed send leaves the
        // button enabled.
        changePhoneCodeState();
    }

    @Override
    @UiThread
    public void verificationCodeError(String error) {
        alertMessage(error);
        LogUtils.println("---验证码发送失败" + error.toString());
    }

    @Override
    @UiThread
    public void registeredSuccess(JSONObject jsonObject) {
        LogUtils.println("---注册成功" + jsonObject.toString());
        // state is read as an integer here.
        int state = TypeUtils.getJsonInteger(jsonObject, "state");
        // Account data is stored and the screen closes only for state 0. Otherwise the message is shown.
        if (state == 0) {
            String message = TypeUtils.getJsonString(jsonObject, "message");
            alertMessage(message.toString());
            JSONObject userDataJSONObject = TypeUtils.getJsonObject(jsonObject, "data");
            // Each field is read from the "data" object; accountName is stored both as account
            // name and as user name, and user state "2" is recorded.
            AppSharePreference.storeAccountid(TypeUtils.getJsonString(userDataJSONObject, "accountid"));
            AppSharePreference.storeToken(TypeUtils.getJsonString(userDataJSONObject, "token"));
            AppSharePreference.storeAccountName(TypeUtils.getJsonString(userDataJSONObject, "accountName"));
            AppSharePreference.storeUserName(TypeUtils.getJsonString(userDataJSONObject, "accountName"));
            AppSharePreference.storeHeadImageUrl(TypeUtils.getJsonString(userDataJSONObject, "uavatar"));
            AppSharePreference.storeGoldBean(TypeUtils.getJsonString(userDataJSONObject, "goldbean"));
            AppSharePreference.storePermissions(TypeUtils.getJsonString(userDataJSONObject, "permissions"));
            AppSharePreference.storeUserState("2");
            finish();
        } else {
            alertMessage(TypeUtils.getJsonString(jsonObject, "message"));
        }
    }

    @Override
    @UiThread
    public void registeredError(String error) {
        LogUtils.println("---注册失败" + error.toString());
        alertMessage(error.toString());
    }

    @Override
    @UiThread
    public void getEmailCodeSuccess(JSONObject jsonObject) {
        if(setEmailCode!=null){
            setEmailCode.loadData(jsonObject);
        }
    }

    @Override
    public void getEmailCodeError(String error) {
        LogUtils.println("邮箱验证码失败" + error.toString());
    }
}
