/*
 * Signs the user in to Weibo through the SDK's SSO flow and, for a share request, hands the share
 * data on to WBsinoActivity. onCreate builds the AuthInfo and SsoHandler and starts authorization,
 * and onActivityResult passes the returned result back to the handler, which then calls
 * LoginAuthListener. With a valid token, the listener requests the user profile through
 * CheckCodeRequest and LoginHandler. It then makes the token the only entry in
 * AppConfig.loginTokens, stores it in a static field and in UserSession, and broadcasts it. It
 * forwards the share extras only when the launching intent carried a non-empty imagePath. An
 * invalid token, a cancel or an exception each shows a toast and finishes the activity.
 */
package com.lorritix.piano.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorritix.piano.model.AccountInfo;
import com.lorritix.piano.activity.WBsinoActivity;
import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.report.ActionReporter;
import com.lorritix.piano.net.CheckCodeRequest;
import com.lorritix.pianostave.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微博登录分享到微博
 * 
 */ 
public class SinaShareLoginActivity extends Activity {
 
    private SsoHandler ssoHandler;          //SSO  单点登录
    AccountInfo accountInfo;
    private AuthInfo authInfo;
    private Oauth2AccessToken token;
    private String appKey = "YOUR_WEIBO_APP_KEY";
    private String redirectUrl = "http://www.redirect.example";
    private String scope = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private String userInfoUrl = "https://api.weibo.com/2/users/show.json?";
    /**
     * Static, so other classes can read the latest login token without holding this activity. It
     * is overwritten on each valid login.
     */
    public static String accessToken;
    /**
     * Receives the reply of the profile request that requestData starts.
     */
    private Handler handler = new LoginHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSso();
        ssoHandler.authorize(new LoginAuthListener());          //SDK构造对象传入authInfo,并向Activity发送callback
    }

    class LoginAuthListener implements WeiboAuthListener {      //登录的安全认证监听器
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            token = Oauth2AccessToken.parseAccessToken(values);      //oAuth2.0授权
            // An invalid session takes the else branch. That branch shows a message and
            // finishes.
            if (token.isSessionValid()) {                           //token 是否有效
                // Passing false leaves out the "token already existed" prefix.
                showTokenInfo(false);
                // The what value 20 tags the reply as user info, so the handler can tell it apart
                // from other requests.
                requestData(buildUserUrl(token.getUid(), token.getToken()), AppConfig.charset, 20);//20 用户信息
                //保存token 为当前登录方式
                if (AppConfig.loginTokens.size() > 0) {
                    AppConfig.loginTokens.clear();
                }
                SinaShareLoginActivity.accessToken = token.getToken();
                // The ordered broadcast is limited to this app's package by setPackage and carries
                // the token under sina_token.
                Intent intent = new Intent("com.lorritix.piano.activity.OpenUrlActivity");
                intent.setPackage(getPackageName());
                intent.putExtra("sina_token", token.getToken());
                sendOrderedBroadcast(intent, null);
                
                AppConfig.loginTokens.add(token.getToken());
                UserSession.getInstance().setLoginToken(token.getToken()); // 当前登录的token
                Toast.makeText(SinaShareLoginActivity.this, 
                        R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();             
                
                Intent intent1 = SinaShareLoginActivity.this.getIntent();
                Intent intent2 = new Intent(SinaShareLoginActivity.this, WBsinoActivity.class);
                String image = intent1.getStringExtra("imagePath");
                // Only a launch with a non-null, non-empty imagePath counts as a share. Such a
                // launch reports the action, forwards URL, message and RecordName along with the
                // image, and closes this screen.
                if (image != null && !"".equals(image)) {
                new ActionReporter(SinaShareLoginActivity.this, "5", "0").report();
                intent2.putExtra("imagePath", image);
                intent2.putExtra("URL", intent1.getStringExtra("URL"));

                intent2.putExtra("message", intent1.getStringExtra("message"));
                intent2.putExtra("RecordName", intent1.getStringExtra("RecordName"));
                SinaShareLoginActivity.this.startActivity(intent2);
                SinaShareLoginActivity.this.finish();
                }
            } else {
                // When the session is invalid, the bundle may still hold a code, which is appended
                // to the toast when present.
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(SinaShareLoginActivity.this, message, Toast.LENGTH_LONG).show();
                SinaShareLoginActivity.this.finish();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(SinaShareLoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled,
                    Toast.LENGTH_LONG).show();
            SinaShareLoginActivity.this.finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(SinaShareLoginActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            SinaShareLoginActivity.this.finish();
        }
    }

    // 初始化微博SSO
    private void initSso() {
        authInfo = new AuthInfo(this, appKey, redirectUrl, scope);   //授权信息的保存和读取
        ssoHandler = new SsoHandler(SinaShareLoginActivity.this, authInfo);
    }

    private void showTokenInfo(boolean hasExisted) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // The token's expiry time in milliseconds is formatted as a date string and placed into
        // the message below.
        String date = sdf.format(new Date(token.getExpiresTime()));   //token 过期时间
        String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
        String message = String.format(format, token.getToken(), date);
        if (hasExisted) {
            message = getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
        }
    }

    /**
     * Appends query parameters to userInfoUrl, which already ends in "?". For uid "42" and token
     * "t9", the result is userInfoUrl + "uid=42&source=" + appKey + "&access_token=t9".
     */
    public String buildUserUrl(String uid, String access_token) {
        StringBuilder builder = new StringBuilder();
        builder.append(userInfoUrl);
        builder.append("uid=");
        builder.append(uid);
        builder.append("&source=");
        builder.append(appKey);
        builder.append("&access_token=");
        builder.append(access_token);
        return builder.toString();
    }

    public void requestData(String url, String charsetName,
            final int what) {
        // Each call starts a new request. The what code travels with it so the handler can tell
        // the replies apart.
        new CheckCodeRequest(handler, url, what, charsetName).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result back to the SSO handler so that authorization can finish and
        // LoginAuthListener gets called. The handler is built in onCreate.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
