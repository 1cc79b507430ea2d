package com.lorritix.pianostave;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.chat.Login;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** What a user does before the message jobs: signs in on the login screen, and waits for the app. */
public class UserSteps {

    /** Signs in on the login screen, leaving no chat session of an earlier test. */
    public static void signIn(String name, String password) throws Exception {
        if (Login.isLogin()) {
            Login.getInstance().logout(null);
        }
        UserLoginActivity_ login = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_input)).setText(name);
        ((EditText) login.findViewById(R.id.login_pwd_input)).setText(password);
        login.findViewById(R.id.login_login_done).performClick();
        await(login::isFinishing);
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("the app did not get there in time", done.getAsBoolean());
    }
}
