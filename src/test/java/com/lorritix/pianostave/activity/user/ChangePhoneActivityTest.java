/*
 * Changes a registered account's phone from the profile screen. A number held by another account
 * is refused with a toast, then a free number gets a texted code and is submitted. After the
 * change screen finishes and the profile is shown again and closed, the new number must appear on
 * the profile, in the backend user record and in AppSharePreference.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.activity.user.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.cache.AppSharePreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {

    @After
    public void endCountdown() throws Exception {
        AppHost.endCountdowns();
    }

    @Test
    public void changesThePhoneNumberWithTheTextedCode() throws Exception {
        AppHost.start();
        Accounts.register("13700020017", "pass17");
        PersonInfoActivity_ profile = Robolectric.buildActivity(PersonInfoActivity_.class).setup().get();
        AppHost.tap(profile.findViewById(R.id.phoneNumberLayout));
        ChangePhoneActivity_ screen = Accounts.follow(profile, ChangePhoneActivity_.class);

        type(screen, R.id.phoneNumber, "13800000001");
        AppHost.tap(screen.findViewById(R.id.smsCode));
        // The toast says 13800000001 is used by another account, so the get-code tap is refused;
        // the test waits for that toast before trying a free number.
        await(() -> "该手机号已被其他账号使用".equals(ShadowToast.getTextOfLatestToast()));
        type(screen, R.id.phoneNumber, "13700020027");
        AppHost.tap(screen.findViewById(R.id.smsCode));
        type(screen, R.id.checkCode, Accounts.sentCode("13700020027"));
        await(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful code request the get-code button is hidden.
        assertFalse(screen.findViewById(R.id.smsCode).isShown());
        AppHost.tap(screen.findViewById(R.id.submit));
        await(screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        Accounts.returnTo(profile, screen);
        assertEquals("13700020027", ((TextView) profile.findViewById(R.id.phoneNumber)).getText().toString());
        // The stored phone numbers are checked only after the profile has been closed with the
        // back key.
        profile.onBackPressed();
        await(profile::isFinishing);
        assertEquals("13700020027", backend.BackendServer.startOnce().userById(AppSharePreference.getAccountid()).getString("PhoneNo"));
        assertEquals("13700020027", AppSharePreference.getPhoneNumber());
    }
}
