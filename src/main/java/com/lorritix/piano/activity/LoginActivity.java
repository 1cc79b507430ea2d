/*
 * Login screen: onCreate inflates the layout and wires six clickable views to one onClick
 * dispatcher. Tapping login runs submitLogin, which checks that both fields are non-empty and that
 * the network is up, shows a loading indicator and starts a LoginRequest carrying this activity's
 * handler. handleLoginResult stores the returned account data when the code is "0", clears the
 * inputs, starts a media-type load and finishes with result code 1000; any other code, or a null
 * result, only shows a message. The register, find-password and two third-party login views open
 * other activities and close this one.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.bean.LoginResult;
import com.lorritix.piano.data.UserManager;
import com.lorritix.piano.data.UserStore;
import com.lorritix.piano.request.LoginRequest;
import com.lorritix.piano.request.MediaTypeLoader;
import com.lorritix.piano.util.PromptUtil;
import com.lorritix.piano.util.UserPrefs;
import com.lorritix.pianostave.R;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    // 关闭
    private ImageButton closeButton;
    // 注册按钮
    private ImageButton registerButton;
    // 找回密码
    private LinearLayout missPwdLayout;
    // 登录
    private ImageButton loginButton;
    // 新浪微博登录
    private ImageButton sinaWeiboButton;
    // 腾讯微博登录
    private ImageButton tencentWeiboButton;

    // 用户名输入框
    private EditText usernameInput;
    // 密码输入框
    private EditText pwdInput;

    // 登录返回结果
    LoginResult loginResult;

    /**
     * Set to the activity itself in onCreate. Every prompt, toast, intent and request built here
     * uses it, so it is null until onCreate has run.
     */
    Context context;

    /**
     * Created with a reference to this activity and handed to each LoginRequest that login()
     * starts.
     */
    private Handler handler = new LoginHandler(this);

    // initialize the view in activity_login.xml
    public void initViews() {
        // Called from onCreate after setContentView, so the ids resolve against the inflated login
        // layout; the six clickable views below all route to onClick.
        closeButton = (ImageButton) findViewById(R.id.login_close);
        registerButton = (ImageButton) findViewById(R.id.login_register);
        missPwdLayout = (LinearLayout) findViewById(R.id.login_miss_pwd);
        loginButton = (ImageButton) findViewById(R.id.login_login_done);
        sinaWeiboButton = (ImageButton) findViewById(R.id.login_sina_weibo);
        tencentWeiboButton = (ImageButton) findViewById(R.id.login_tencent_weibo);
        usernameInput = (EditText) findViewById(R.id.login_username_input);
        pwdInput = (EditText) findViewById(R.id.login_pwd_input);

        closeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        missPwdLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sinaWeiboButton.setOnClickListener(this);
        tencentWeiboButton.setOnClickListener(this);
    }

    /**
     * 处理登录后返回的结果
     * 
     * @param context
     * @param result
     */
    public void handleLoginResult(Context context, LoginResult result) {
        // A null result means no response object came back; only a generic failure prompt is shown
        // and the screen stays open.
        if (result != null) {
            String status = result.getCode(); // 响应代码
            String message = result.getMessage(); // 响应说明
            String userId = result.getUserId(); // 用户编号
            String originator = result.getOriginator(); // 私有访问密钥
            String username = result.getUsername(); // 用户名
            String usernick = result.getUserNick(); // 用户昵称
            String phone = result.getPhone(); // 手机号
            String email = result.getEmail(); // Email
            String avatar = result.getAvatar(); // 用户头像地址

            // Only the code string "0" counts as success. Any other code leaves the inputs and
            // stored data untouched and just shows the returned message. status must be non-null
            // here, or the equals call throws.
            if (status.equals("0")) {
                // The account fields are saved through UserStore first; phone, email and
                // originator are also copied into UserPrefs.
                UserStore.saveUserInfo(userId, username, email, originator, phone, usernick,
                        avatar); // 保存用户登录后所返回的用户数据
                UserPrefs.setPhone(phone);
                UserPrefs.setEmail(email);
                UserPrefs.setOriginator(originator);
                usernameInput.setText("");
                pwdInput.setText("");
                PromptUtil.showMessage(context, message);

                // Started only after the data is saved, using whatever account UserManager holds
                // at that point.
                MediaTypeLoader loader = new MediaTypeLoader(UserManager.getInstance().getAccount());
                loader.load();
                // The activity that opened this screen for a result receives code 1000 with an
                // empty intent, and finish() then closes the login screen.
                setResult(1000, new Intent()); // 登录成功之后返回结果
                finish();
            } else {
                PromptUtil.showMessage(context, message);
            }
        } else {
            PromptUtil.showMessage(context, "登录失败！");
        }
    }

    /**
     * 登录
     */
    public void login(String username, String password, String openid,
            String type) {
        // openid and type are passed through unchanged; submitLogin sends null for both, so a
        // password login carries only the username and password.
        LoginRequest loginRequest = new LoginRequest(context, handler, username,
                password, openid, type);
        loginRequest.execute();
    }

    /**
     * 提交登录数据
     */
    public void submitLogin() {
        // getText().toString() yields a string, so the emptiness checks below decide the branch;
        // whitespace-only input counts as non-empty.
        final String username = usernameInput.getText().toString();
        final String password = pwdInput.getText().toString();

        if (username != null && !username.isEmpty() && password != null
                && !password.isEmpty()) {
            // 判断网络状况
            if (PianoApp.isNetworkAvailable(context)) { // 网络连通
                // Shown before the request starts so the user sees progress while it runs.
                PromptUtil.showLoading(context); // 显示菊花
                // 提交登录
                login(username, password, null, null);
            } else {
                Toast.makeText(context, R.string.network_unconnect, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Validation reports the first empty field, username before password. For example,
            // both fields empty shows the username prompt, while a filled username with an empty
            // password shows the password prompt.
            if (username != null && !username.isEmpty()) {
                if (password != null && !password.isEmpty()) {
                    PromptUtil.showMessage(context, "用户内容不能为空，请重试！");
                } else {
                    PromptUtil.showMessage(context, "密码不能为空，请重试！");
                }
            } else {
                PromptUtil.showMessage(context, "用户名不能为空，请重试！");
            }
        }
    }

    /**
     * button click listener
     */
    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity with the fields set in initViews. The
        // branches are separate ifs, but a view can match only one of them.
        if (v == closeButton) { // 关闭
            finish();
        }
        if (v == registerButton) { // 注册
            // Register, find-password and both third-party logins start a new activity and finish
            // this one, so the login screen is removed from the back stack.
            startActivity(new Intent(context, RegisterActivity.class));
            finish();
        }
        if (v == missPwdLayout) { // 找回密码
            startActivity(new Intent(context, FindPasswordActivity.class));
            finish();
        }
        if (v == loginButton) { // 登录
            submitLogin();
        }
        if (v == sinaWeiboButton) { // 新浪微博登录
            // Both third-party buttons open the same activity and differ only in the "whichway"
            // extra; "where" is "0" for both.
            Intent intent = new Intent(context, OtherLoginMethodActivity.class);
            intent.putExtra("whichway", "sina");
            intent.putExtra("where", "0");
            startActivity(intent);
            finish();
        }
        if (v == tencentWeiboButton) { // 腾讯微博登录
            Intent intent = new Intent(context, OtherLoginMethodActivity.class);
            intent.putExtra("whichway", "tencent");
            intent.putExtra("where", "0");
            startActivity(intent);
            finish();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Assigned before initViews so that listeners and later requests have a context.
        context = LoginActivity.this;
        initViews();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 判断是否有网络连接
     * 
     * @param context
     * @return
     */
    final boolean isNetworkConnected(Context context) {
        // Asks the system connectivity service for the active network; no active network, or one
        // that is not connected, gives false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isConnected();
    }
}
