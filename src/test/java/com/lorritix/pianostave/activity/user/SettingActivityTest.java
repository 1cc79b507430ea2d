/*
 * Exercises the settings screen reached from the home screen's user tab. It checks the version
 * text, the continue switch, the about page, and logout for a registered user, which also ends the
 * chat session. It also checks the bind offer shown to a visitor, and the update check both at
 * startup and from settings. openSettings needs a home screen that is already set up and returns
 * the settings screen built from its started intent.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.service.version.VersionService_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity_ openSettings(MainActivity_ home) {
        AppHost.tap(home.findViewById(R.id.tabUser));
        // Idling after the tab switch lets the user tab's views appear before its settings row is
        // tapped.
        ShadowLooper.idleMainLooper();
        AppHost.tap(home.findViewById(R.id.settingRelativeLayout));
        return Robolectric.buildActivity(SettingActivity_.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheVersionAndAboutThenLogsOut() throws Exception {
        AppHost.start();
        Accounts.register("13700020008", "pass08");
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        SettingActivity_ settings = openSettings(home.get());
        // The chat login has to finish before logging out, so the test can then check that logout
        // ended it.
        await(Login::isLogin);
        assertEquals("(当前版本: v5.0.4)", ((TextView) settings.findViewById(R.id.cv_tv)).getText().toString());

        AppHost.tap(settings.findViewById(R.id.wifiswitch));
        // One tap on the switch stores the preference as the string "true".
        assertEquals("true", AppSharePreference.getWhetherToContinue());
        AppHost.tap(settings.findViewById(R.id.guanyu));
        Intent about = shadowOf(settings).getNextStartedActivity();
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        AppHost.tap(aboutUs.findViewById(R.id.close));
        assertTrue(aboutUs.isFinishing());

        AppHost.tap(settings.findViewById(R.id.cancellation));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.quit));
        // Confirming quit finishes settings and resets the stored token to "--".
        assertTrue(settings.isFinishing());
        assertEquals("--", AppSharePreference.getToken());
        // Pausing and resuming home refreshes the user tab, which then shows the login prompt and
        // the anonymous name.
        home.pause().resume();
        assertEquals("登录", ((TextView) home.get().findViewById(R.id.usercenter_login)).getText().toString());
        assertEquals("匿名用户", ((TextView) home.get().findViewById(R.id.usercenter_username)).getText().toString());
        // A logged-out user gets a settings screen with the logout row hidden.
        assertFalse(openSettings(home.get()).findViewById(R.id.cancellation).isShown());

        // The chat session ended with the account; the next user chats under their own account.
        assertFalse(Login.isLogin());
        String next = AppHost.signIn("13800000001", "123456");
        AppHost.tap(Robolectric.buildActivity(MainActivity_.class).setup().get().findViewById(R.id.tabUser));
        await(Login::isLogin);
        // The new chat user name is "hx" plus the account id returned by signIn, so the earlier
        // session was not reused.
        assertEquals("hx" + next, Login.getInstance().getUserName());
    }

    @Test
    public void aVisitorIsOfferedToBindBeforeLoggingOut() throws Exception {
        AppHost.start();
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Accounts.continueAsVisitor(home);
        SettingActivity_ settings = openSettings(home);
        AppHost.tap(settings.findViewById(R.id.cancellation));
        Dialog offer = ShadowDialog.getLatestDialog();
        AppHost.tap(offer.findViewById(R.id.login_btn));
        // The bind button starts the binding screen and closes the offer, and the visitor keeps
        // user state "1".
        assertEquals(BindingActivity_.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(offer.isShowing());
        assertEquals("1", AppSharePreference.getUserState());

        // Tapping logout again shows the same dialog object, and its visitor button logs out
        // anyway.
        AppHost.tap(settings.findViewById(R.id.cancellation));
        AppHost.tap(offer.findViewById(R.id.visit_typeBtn));
        assertTrue(settings.isFinishing());
        assertEquals("--", AppSharePreference.getToken());
    }

    @Test
    public void theUpdateChecksSayThisVersionIsTheLatest() throws Exception {
        AppHost.start();
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Home starts the version service when it opens, and the test builds that service itself
        // from the recorded intent.
        Intent startCheck = shadowOf(home).getNextStartedService();
        BackgroundExecutor.setExecutor(Runnable::run);
        try {
            Robolectric.buildService(VersionService_.class, startCheck).create().startCommand(0, 1);
        } finally {
            // Restoring inside finally brings the default executor back even if the service
            // throws.
            BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        }
        ShadowLooper.idleMainLooper();
        // No started activity means the startup check found no update to offer.
        assertNull(shadowOf(home).getNextStartedActivity());

        SettingActivity_ settings = openSettings(home);
        AppHost.tap(settings.findViewById(R.id.updatelayout));
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // The manual check from settings only shows the toast and starts no service.
        assertNull(shadowOf(settings).getNextStartedService());
    }
}
