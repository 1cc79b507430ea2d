/*
 * Two Robolectric scenarios on the main screen's user tab, each checked against both the
 * in-process backend store and the app's shared preferences. The first leaves the login dialog as
 * a visitor. It then compares the guest account the backend created with the machine id, token and
 * account name the app holds and shows. The second registers a phone account and changes that
 * account's token on the backend. It then pauses and resumes the activity, and expects a toast, a
 * local token reset to "--" and the login label back on screen.
 */
package com.lorritix.pianostave.fragment;

import static com.lorritix.pianostave.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.activity.user.Accounts;
import com.lorritix.pianostave.cache.AppSharePreference;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @Test
    public void continuesAsAVisitorFromTheLoginDialog() throws Exception {
        AppHost.start();
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppHost.tap(Accounts.openLoginDialog(home).findViewById(R.id.visit_typeBtn));

        TextView login = home.findViewById(R.id.usercenter_login);
        // The login label's text changes once the visitor account is in place, so waiting on it
        // keeps the backend lookup and preference reads below from running before the visitor
        // sign-in has finished.
        await(() -> "绑定用户".equals(login.getText().toString()));
        JSONObject visitor = backend.BackendServer.startOnce().userById(AppSharePreference.getAccountid());
        assertTrue(visitor.getBoolean("Guest"));
        assertEquals(AppSharePreference.getMachineId(), visitor.getString("MechineID"));
        assertEquals(visitor.getString("Token"), AppSharePreference.getToken());
        assertEquals(visitor.getString("AccountName"), ((TextView) home.findViewById(R.id.usercenter_username)).getText().toString());
    }

    @Test
    public void signingInOnAnotherDeviceSignsThisOneOut() throws Exception {
        AppHost.start();
        Accounts.register("13700020011", "pass11");
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        AppHost.tap(home.get().findViewById(R.id.tabUser));
        ShadowLooper.idleMainLooper();
        TextView login = home.get().findViewById(R.id.usercenter_login);
        // The login label is hidden once the registered account is signed in, so the token change
        // below starts from a signed-in state.
        await(() -> !login.isShown());

        // the other device's sign-in gives the account a new token
        backend.BackendServer.startOnce().find("users", "PhoneNo", "13700020011").put("Token", "elsewhere");
        // The pause/resume cycle is the step this test uses to make the app re-check its account
        // against the backend after the token was replaced.
        home.pause().resume();
        await(() -> "您的账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("--", AppSharePreference.getToken());
        assertEquals("登录", login.getText().toString());
    }
}
