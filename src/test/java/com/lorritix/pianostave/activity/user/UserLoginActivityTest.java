/*
 * Robolectric tests of the login screen, each starting with AppHost.start. The first reaches the
 * screen from the home screen's login dialog, signs in with phone and password, and expects the
 * stored token and the user tab to change. The second expects a wrong password to leave the screen
 * open with no token saved. The third expects both social sign-in buttons to end in a toast, both
 * before and after their apps count as installed.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.activity.user.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @Test
    public void logsInFromTheUserTabWithPhoneAndPassword() throws Exception {
        AppHost.start();
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        // Accounts.openLoginDialog returns the dialog the home screen shows; tapping its login
        // button starts the login screen, whose intent the home shadow hands over next.
        AppHost.tap(Accounts.openLoginDialog(home.get()).findViewById(R.id.login_btn));
        Intent login = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is paused and stopped as it would be behind the login screen, so
        // restarting it later runs the refresh a returning user sees.
        home.pause().stop();
        UserLoginActivity_ screen = Robolectric.buildActivity(UserLoginActivity_.class, login).setup().get();
        type(screen, R.id.login_username_input, "13800000001");
        type(screen, R.id.login_pwd_input, "123456");
        AppHost.tap(screen.findViewById(R.id.login_login_done));

        // A successful login finishes the screen; waiting on isFinishing keeps the checks below
        // from running before the background login ends.
        await(screen::isFinishing);
        // The saved token must equal the one the test backend holds for user 10001.
        assertEquals(backend.BackendServer.startOnce().userById("10001").getString("Token"), AppSharePreference.getToken());
        home.restart().start().resume();
        TextView name = home.get().findViewById(R.id.usercenter_username);
        // The user name is filled in some time after resume, so it is polled rather than read
        // once.
        await(() -> "Li Lei".equals(name.getText().toString()));
        assertFalse(home.get().findViewById(R.id.usercenter_login).isShown());
        // Login.isLogin turns true some time after the app login, so it is awaited last.
        await(Login::isLogin);
    }

    @Test
    public void aWrongPasswordIsShownAndTheScreenStays() throws Exception {
        AppHost.start();
        UserLoginActivity_ screen = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        // A user name with a wrong password; the error comes back as a toast, not as a finished
        // screen.
        type(screen, R.id.login_username_input, "lilei");
        type(screen, R.id.login_pwd_input, "654321");
        AppHost.tap(screen.findViewById(R.id.login_login_done));

        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // getToken answers "--" when nothing was saved, so the failed attempt stored no token.
        assertEquals("--", AppSharePreference.getToken());
    }

    @Test
    public void weChatAndWeiboSignInAreNotDone() throws Exception {
        AppHost.start();
        UserLoginActivity_ screen = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        AppHost.tap(screen.findViewById(R.id.login_wechat));
        // With neither app installed, the first tap answers at once with the not-installed toast,
        // without a wait.
        assertEquals("您还没安装微信!", ShadowToast.getTextOfLatestToast());

        // Registering both package names with the shadow package manager lets the two buttons pass
        // their install checks.
        for (String app : new String[] {"com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(screen.getPackageManager()).installPackage(installed);
        }
        for (int button : new int[] {R.id.login_wechat, R.id.login_sina_weibo}) {
            // Resetting the toasts keeps the wait from matching the failure toast the previous
            // button already showed.
            ShadowToast.reset();
            AppHost.tap(screen.findViewById(button));
            await(() -> "登录失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertFalse(screen.isFinishing());
        assertEquals("--", AppSharePreference.getToken());
    }
}
