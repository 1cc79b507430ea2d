/*
 * Signs in a user with three unread system messages and checks the dots on the home screen and on
 * the user tab. It opens the message list, taps every row, and checks that the book message opens
 * book details and that the server logs each message as read. After returning home, both dots must
 * be hidden. Each test starts with a fresh local database, and the chat session the user tab
 * opened is logged out afterwards.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.activity.book.BookOnlineDetailsActivity_;
import com.lorritix.pianostave.chat.Login;

import backend.Store;

import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/**
 * Job 50: the unread system messages show a dot on the home screen and on the user tab; reading them
 * in the list clears both and tells the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {

    @Before
    public void freshDatabaseForThisApp() throws Exception {
        // A fresh local database keeps read state left by earlier tests from hiding the dots.
        AppHost.freshDatabase();
    }

    /** The user tab logs the chat account in by itself: that session ends here. */
    @After
    public void leaveTheChat() throws Exception {
        // Waiting for the login first keeps the logout from running before the session exists.
        AppHost.await(Login::isLogin);
        Login.getInstance().logout(null);
    }

    private static boolean read(Store server, String messageId) {
        // A message counts as read only if one of its log entries carries account 10001, so logs
        // from other accounts are ignored.
        for (JSONObject log : server.where("messageLogs", "sourceid", messageId)) {
            if ("10001".equals(log.optString("accountid"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unreadMessagesShowDotsUntilReadInTheList() throws Exception {
        AppHost.start();
        Store server = backend.BackendServer.startOnce();
        AppHost.signIn("lilei", "123456");
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        // The dot views are looked up once, and the same references are checked again after
        // returning home.
        View dot = home.get().findViewById(R.id.point);
        AppHost.await(() -> dot.getVisibility() == View.VISIBLE);
        AppHost.tap(home.get().findViewById(R.id.tabUser));
        ShadowLooper.idleMainLooper();
        View userTabDot = home.get().findViewById(R.id.sysMessagePoint);
        AppHost.await(() -> userTabDot.getVisibility() == View.VISIBLE);

        AppHost.tap(home.get().findViewById(R.id.sysMessageRelativeLayout));
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        // Pausing and stopping home here lets the later restart and resume replay the return from
        // the message list.
        home.pause().stop();
        ActivityController<SystemMessageActivity_> messages = Robolectric.buildActivity(SystemMessageActivity_.class, open).setup();
        ListView list = messages.get().findViewById(R.id.expandableListView1);
        // The adapter reports one item more than the three messages.
        AppHost.await(() -> list.getAdapter().getCount() == 3 + 1);
        String[] texts = {"第1本曲谱已上架示范视频", "您兑换的钢琴谱夹已寄出", "欢迎来到钢琴谱，开始你的练琴之旅吧"};
        for (int i = 0; i < texts.length; i++) {
            View row = AppHost.row(list, i);
            assertEquals(texts[i], ((TextView) row.findViewById(R.id.system_content)).getText().toString());
            // Tapping a row marks that message read, and one of the rows also opens a book.
            AppHost.tap(row);
        }
        Intent book = shadowOf(messages.get()).getNextStartedActivity();
        assertEquals(BookOnlineDetailsActivity_.class.getName(), book.getComponent().getClassName());
        // The book message opens details for book id 1, with 0 as the default if the extra is
        // missing.
        assertEquals(1, book.getIntExtra("bookId", 0));
        // Each of the source ids 1, 2 and 3 must have a read log for the user.
        AppHost.await(() -> read(server, "1") && read(server, "2") && read(server, "3"));

        messages.pause().stop().destroy();
        // Returning home must hide both dots once all three messages are read.
        home.restart().resume();
        AppHost.await(() -> dot.getVisibility() != View.VISIBLE && userTabDot.getVisibility() != View.VISIBLE);
    }
}
