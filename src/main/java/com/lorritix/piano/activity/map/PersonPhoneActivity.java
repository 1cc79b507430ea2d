/*
 * Changes the user's phone number, confirmed by an SMS code. The send button calls sendCode, which
 * asks PhoneVerifyApi to send a code to the typed number using the session token, the secret and
 * the device id; SendCodeCallback handles the reply. startCountdown swaps the send button for a
 * 60-second countdown driven by CountdownRunnable on its own thread. The back button calls
 * savePhone, which either just closes the screen or submits the number and code through bindPhone,
 * with the reply going to SubmitPhoneCallback.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.api.PhoneVerifyApi;
import com.lorritix.pianostave.R;

import java.util.Timer;

public class PersonPhoneActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    private String phone;

    private ImageButton backButton;
    EditText phoneEdit;
    EditText codeEdit;
    ImageView clearPhoneButton;
    ImageView clearCodeButton;
    Button sendCodeButton;
    TextView countdownText;
    /**
     * Seconds remaining before another code can be sent. startCountdown sets it to 60, and it is
     * package-visible so CountdownRunnable can work on it.
     */
    int countdown; // Count down time
    int mode = 2;

    Handler handler = new PersonPhoneHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_select);
        context = this;
        phone = getIntent().getStringExtra("phone");
        initView();
        bindData();
    }

    private void bindData() {
        phoneEdit.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new PersonPhoneTimerTask(this), 500);
        phoneEdit.setText(phone);
        // The "phone" extra must be present (null would throw here). An empty number starts with
        // the clear button hidden.
        if (!phone.equals("")) {
            clearPhoneButton.setVisibility(View.VISIBLE);
        } else {
            clearPhoneButton.setVisibility(View.INVISIBLE);
        }
        phoneEdit.addTextChangedListener(new PersonPhoneWatcher(this));
        codeEdit.addTextChangedListener(new PersonPhoneCodeWatcher(this));
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
    }


    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.back);
        phoneEdit = (EditText) findViewById(R.id.phoneNumber_txt);
        codeEdit = (EditText) findViewById(R.id.checkCode_txt);
        clearPhoneButton = (ImageView) findViewById(R.id.clear1);
        clearCodeButton = (ImageView) findViewById(R.id.clear2);
        sendCodeButton = (Button) findViewById(R.id.smsCode_btn);
        countdownText = (TextView) findViewById(R.id.timeWait_txt);
    }

    private String getUserToken() {
        return UserSession.getInstance().getUserToken();
    }

    private String getUserSecret() {
        return UserSession.getInstance().getUserSecret();
    }

    /**
     * Count down the time of sending code.
     */
    final void startCountdown() {
        // The view changes come first so the send button cannot be pressed again while the
        // countdown is showing.
        sendCodeButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        // The text starts as "(60s)后重新发送".
        countdown = 60;
        countdownText.setText("(" + countdown + "s)后重新发送");
        Runnable r = new CountdownRunnable(this);
        // Ticking happens in CountdownRunnable on a new thread, not on the UI thread.
        new Thread(r).start();
    }

    /**
     * Send verification code.
     */
    private void sendCode() {
        String newPhone = phoneEdit.getText().toString();
        PhoneVerifyApi phoneVerifyApi = new PhoneVerifyApi();
        // The result arrives through the callback. The try/catch only covers exceptions thrown
        // synchronously by sendCode, and shows a toast for them.
        phoneVerifyApi.setCallback(new SendCodeCallback(this));
        try {
            phoneVerifyApi.sendCode(getUserToken(), getUserSecret(), newPhone, AppSession.getInstance(context).getDeviceId());
        } catch (Exception e) {
            Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Save phone.
     */
    private void savePhone() {
        String newPhone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // Example: the original number left as is with an empty code closes the screen with no
        // request. Changing the number or typing a code sends bindPhone instead, and this method
        // then leaves the activity open.
        if (newPhone.equals(phone) && code.equals("")) { // The phone number isn't changed and no code was entered.
            finish();
        } else {
            PhoneVerifyApi phoneVerifyApi = new PhoneVerifyApi();
            phoneVerifyApi.setCallback(new SubmitPhoneCallback(this, newPhone));
            try {
                phoneVerifyApi.bindPhone(newPhone, code, AppSession.getInstance(context).getDeviceId());
            } catch (Exception e) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Back does not finish directly here; savePhone decides whether to close or to
                // submit.
                savePhone();
                break;
            case R.id.clear1:
                phoneEdit.setText("");
                break;
            case R.id.clear2:
                codeEdit.setText("");
                break;
            case R.id.smsCode_btn:
                sendCode();
                break;
        }
    }

}
