/*
 * Covers phone sign-up. One test follows the link from the login screen and registers through
 * Accounts.register, then checks the backend user and the saved session. The other test checks
 * that a registered phone is refused and that a wrong code creates no account. Countdowns are
 * ended after each test.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.activity.user.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.cache.AppSharePreference;

import net.sf.json.JSONObject;

import java.net.URI;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @After
    public void endCountdown() throws Exception {
        // A successful code send disables the button for a countdown, and ending every countdown
        // keeps that timer out of later tests.
        AppHost.endCountdowns();
    }

    @Test
    public void registersAPhoneWithTheTextedCodeAndIsSignedIn() throws Exception {
        AppHost.start();
        UserLoginActivity_ login = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        AppHost.tap(login.findViewById(R.id.login_register));
        // Only the target of the started intent is checked here, and registration itself goes
        // through Accounts.register.
        assertEquals(RegisterActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The list is taken before registering and checked afterwards, so it must pick up requests
        // sent later.
        List<URI> sent = AppHost.sentRequests();
        Accounts.register("13700020004", "pass04");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // the password goes out over TLS
        assertTrue(sent.contains(URI.create("https://api.vendor.example/services/service2.ashx")));
        JSONObject user = backend.BackendServer.startOnce().find("users", "PhoneNo", "13700020004");
        // The backend stores the password exactly as typed.
        assertEquals("pass04", user.getString("Password"));
        assertEquals(user.getString("AccountID"), AppSharePreference.getAccountid());
        assertEquals(user.getString("Token"), AppSharePreference.getToken());
        // The saved session belongs to the new user: the same account id and token, and user state
        // "2", where the visitor in the settings test keeps "1".
        assertEquals("2", AppSharePreference.getUserState());
    }

    @Test
    public void refusesARegisteredPhoneAndAWrongCode() throws Exception {
        AppHost.start();
        RegisterActivity_ screen = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        type(screen, R.id.register_phone_phonenum_input, "13800000001");
        AppHost.tap(screen.findViewById(R.id.register_phone_getsms_code));
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // A refused phone leaves the code button enabled, so no countdown has started.
        assertTrue(screen.findViewById(R.id.register_phone_getsms_code).isEnabled());

        type(screen, R.id.register_phone_phonenum_input, "13700020014");
        AppHost.tap(screen.findViewById(R.id.register_phone_getsms_code));
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send disables the button while its countdown runs.
        assertFalse(screen.findViewById(R.id.register_phone_getsms_code).isEnabled());
        Accounts.sentCode("13700020014");
        type(screen, R.id.register_phone_checkcode_input, "000000");
        type(screen, R.id.register_phone_pwd_input, "pass14");
        AppHost.tap(screen.findViewById(R.id.register_done));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the screen open and creates no user record.
        assertFalse(screen.isFinishing());
        assertNull(backend.BackendServer.startOnce().find("users", "PhoneNo", "13700020014"));
    }
}
