package com.lorritix.pianostave.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.dialog.LoginDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** What the account tests share: the codes the backend stand-in sends, a new account. */
public class Accounts {

    /** The last code the backend stand-in's test gateway sent to the phone, once it has sent one. */
    public static String sentCode(String phone) throws Exception {
        AppHost.await(() -> code(phone) != null);
        return code(phone);
    }

    private static String code(String phone) {
        try {
            net.sf.json.JSONObject row = backend.BackendServer.startOnce().find("accountCodes", "To", "phone:" + phone);
            return row == null ? null : row.getString("Code");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** On the home screen's user tab, taps the login button when no one is signed in: the login dialog. */
    public static LoginDialog openLoginDialog(MainActivity_ home) {
        AppHost.tap(home.findViewById(R.id.tabUser));
        ShadowLooper.idleMainLooper();
        AppHost.tap(home.findViewById(R.id.usercenter_login));
        return home.loginDialog;
    }

    /** Continues as a visitor from that dialog, until the user tab offers to bind the account. */
    public static void continueAsVisitor(MainActivity_ home) {
        AppHost.tap(openLoginDialog(home).findViewById(R.id.visit_typeBtn));
        TextView login = home.findViewById(R.id.usercenter_login);
        AppHost.await(() -> "绑定用户".equals(login.getText().toString()));
    }

    /** Builds the screen that the screen started last for a result. */
    public static <T extends Activity> T follow(Activity screen, Class<T> next) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(next, started).setup().get();
    }

    /** Hands the screen what the screen it started returned. */
    public static void returnTo(Activity screen, Activity from) {
        shadowOf(screen).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Registers the phone on the register screen; the app is then signed in to the new account. */
    public static void register(String phone, String password) throws Exception {
        RegisterActivity_ screen = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        type(screen, R.id.register_phone_phonenum_input, phone);
        AppHost.tap(screen.findViewById(R.id.register_phone_getsms_code));
        type(screen, R.id.register_phone_checkcode_input, sentCode(phone));
        type(screen, R.id.register_phone_pwd_input, password);
        AppHost.tap(screen.findViewById(R.id.register_done));
        AppHost.await(screen::isFinishing);
        AppHost.endCountdowns();
    }
}
