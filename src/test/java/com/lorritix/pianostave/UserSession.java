package com.lorritix.pianostave;

import android.widget.EditText;

import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.cache.AppSharePreference;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Signs in through the login screen, and waits for the app's background work. */
public class UserSession {

    /** Signs in with the seed's name and password; answers the account id the app stored. */
    public static String signIn(String name, String password) throws Exception {
        UserLoginActivity_ login = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_input)).setText(name);
        ((EditText) login.findViewById(R.id.login_pwd_input)).setText(password);
        login.findViewById(R.id.login_login_done).performClick();
        waitUntil(login::isFinishing);
        return AppSharePreference.getAccountid();
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
