/*
 * Checks that a visitor account becomes a phone account through the binding screen: the home
 * screen starts as a visitor, its login entry opens the binding screen, and the phone, texted code
 * and password are submitted. The assertions then show that the visitor's account id is kept, that
 * the backend now marks it as not a guest with the new phone and password, and that the home
 * screen shows the phone once it is resumed.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.activity.user.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

    @After
    public void endCountdown() throws Exception {
        // JUnit runs this after each test, pass or fail, so countdowns started by the get-code tap
        // end before the next test.
        AppHost.endCountdowns();
    }

    @Test
    public void bindsAPhoneToTheVisitorAccount() throws Exception {
        AppHost.start();
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        Accounts.continueAsVisitor(home.get());
        String visitor = AppSharePreference.getAccountid();

        TextView login = home.get().findViewById(R.id.usercenter_login);
        AppHost.tap(login);
        Intent binding = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is paused and stopped while the binding screen is in front, and the
        // resume at the end is what makes it show the bound phone.
        home.pause().stop();
        BindingActivity_ screen = Robolectric.buildActivity(BindingActivity_.class, binding).setup().get();
        type(screen, R.id.register_phone_phonenum_input, "13700020006");
        AppHost.tap(screen.findViewById(R.id.register_phone_getcheck_code_text));
        // The code is looked up only after the get-code tap for the same number.
        type(screen, R.id.register_phone_checkcode_input, Accounts.sentCode("13700020006"));
        type(screen, R.id.register_phone_pwd_input, "pass06");
        AppHost.tap(screen.findViewById(R.id.register_done));

        await(screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = backend.BackendServer.startOnce().userById(visitor);
        assertFalse(user.getBoolean("Guest"));
        assertEquals("13700020006", user.getString("PhoneNo"));
        assertEquals("pass06", user.getString("Password"));
        home.restart().start().resume();
        await(() -> !login.isShown());
        assertEquals("13700020006", ((TextView) home.get().findViewById(R.id.usercenter_username)).getText().toString());
        // The bound account's chat logs in, under the visitor's chat account.
        await(Login::isLogin);
        assertEquals("hx" + visitor, Login.getInstance().getUserName());
    }
}
