/*
 * Covers three ways of recovering a password: by phone with the right code, by phone with a wrong
 * code, and by email after a picture code. Each test registers the account first, drives the
 * recovery screen through typed fields and taps, and reads the resulting password straight from
 * the backend users table. pictureCode is the step both email forms share: it pairs the image the
 * screen shows with the code the backend keeps for this device.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.activity.user.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.cache.AppSharePreference;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @After
    public void endCountdown() throws Exception {
        AppHost.endCountdowns();
    }

    @Test
    public void setsANewPasswordWithTheTextedCode() throws Exception {
        AppHost.start();
        Accounts.register("13700020005", "old05");
        UserLoginActivity_ login = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        AppHost.tap(login.findViewById(R.id.login_miss_pwd));
        Intent start = shadowOf(login).getNextStartedActivity();
        FindPasswordActivity_ screen = Robolectric.buildActivity(FindPasswordActivity_.class, start).setup().get();

        type(screen, R.id.findpwd_phone_phonenum_input, "13700020005");
        AppHost.tap(screen.findViewById(R.id.findpwd_phone_getsms_code));
        String code = Accounts.sentCode("13700020005");
        // The toast for the code request ends with the code itself, so waiting for that ending
        // also waits for the request to finish.
        await(() -> ShadowToast.getTextOfLatestToast().endsWith(code));
        type(screen, R.id.findpwd_phone_checkcode_input, code);
        type(screen, R.id.findpwd_phone_pwd_input, "new05");
        AppHost.tap(screen.findViewById(R.id.findpwd_handin));

        await(screen::isFinishing);
        assertEquals("密码已重置,请用新密码登录", ShadowToast.getTextOfLatestToast());
        // The user is looked up by phone number, so the check does not depend on which account id
        // registration assigned.
        assertEquals("new05", backend.BackendServer.startOnce().find("users", "PhoneNo", "13700020005").getString("Password"));
    }

    @Test
    public void aWrongCodeKeepsTheScreenOpenAndThePasswordAsItWas() throws Exception {
        AppHost.start();
        Accounts.register("13700020006", "old06");
        FindPasswordActivity_ screen = Robolectric.buildActivity(FindPasswordActivity_.class).setup().get();
        type(screen, R.id.findpwd_phone_phonenum_input, "13700020006");
        AppHost.tap(screen.findViewById(R.id.findpwd_phone_getsms_code));
        String code = Accounts.sentCode("13700020006");
        await(() -> ShadowToast.getTextOfLatestToast().endsWith(code));
        // Enters any code other than the one sent: if the sent code is 000000 the test types
        // 111111, otherwise 000000, so the entered code never matches.
        type(screen, R.id.findpwd_phone_checkcode_input, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.findpwd_phone_pwd_input, "new06");
        AppHost.tap(screen.findViewById(R.id.findpwd_handin));

        // Only the error toast is awaited; the screen and the stored password are then checked as
        // they stand after it.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("old06", backend.BackendServer.startOnce().find("users", "PhoneNo", "13700020006").getString("Password"));
    }

    @Test
    public void byEmailTheNewPasswordIsMailedAfterThePictureCode() throws Exception {
        AppHost.start();
        RegisterActivity_ register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        // The register screen is switched to its email form before the email fields are filled in.
        AppHost.tap(register.findViewById(R.id.register_change_phone));
        type(register, R.id.register_email_emailnum_input, "n2.find@mail.example");
        type(register, R.id.register_email_checkcode_input, pictureCode(register, R.id.register_email_codeimage));
        type(register, R.id.register_email_pwd_input, "old25");
        AppHost.tap(register.findViewById(R.id.register_done));
        await(register::isFinishing);

        FindPasswordActivity_ screen = Robolectric.buildActivity(FindPasswordActivity_.class).setup().get();
        AppHost.tap(screen.findViewById(R.id.findpwd_change_email));
        type(screen, R.id.findpwd_email_emailnum_input, "n2.find@mail.example");
        type(screen, R.id.findpwd_email_checkcode_input, pictureCode(screen, R.id.findpwd_email_codeimage));
        AppHost.tap(screen.findViewById(R.id.findpwd_handin));

        await(screen::isFinishing);
        JSONObject user = backend.BackendServer.startOnce().find("users", "Email", "n2.find@mail.example");
        // Recovery sets a new password in the backend and shows it at the end of the toast, after
        // a colon and a space.
        assertNotEquals("old25", user.getString("Password"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": " + user.getString("Password")));
    }

    /** The code the screen's picture shows, once it shows: the backend stand-in keeps it by the machine id. */
    private static String pictureCode(Activity screen, int picture) throws Exception {
        // The picture is visible with a drawable only once the code request has finished, so the
        // backend lookup below runs after the code exists.
        await(() -> screen.findViewById(picture).getVisibility() == View.VISIBLE
                && ((ImageView) screen.findViewById(picture)).getDrawable() != null);
        return backend.BackendServer.startOnce().find("accountCodes", "To", "machine:" + AppSharePreference.getDeviceId()).getString("Code");
    }
}
