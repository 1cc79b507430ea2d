/*
 * Chat tests that play the other side by sending HTTP requests to the chat server's Login, Poll,
 * Send and Logout functions while the app runs under Robolectric. The database is reset before
 * each test, and afterwards the app's chat login and any teacher session are logged out so the
 * next test starts signed out. The first test sends a text, polls for it on the teacher's side and
 * replies, then checks the chat list, the unread dots and the conversation list. The second opens
 * a chat before the chat account is logged in; the third sends commands and counts toasts.
 */
package com.lorritix.pianostave.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.activity.user.SettingActivity_;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.database.UnreadMessageSql;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

/**
 * Job 51: a student chats with a teacher, whose side is driven through the chat server's requests;
 * the home screen's dot, the user tab's dot and the conversation list show what is unread.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Token from the teacher's Login request; it stays null unless a test logged the teacher in,
     * and only then does the cleanup log her out.
     */
    private String teacherSession;

    @Before
    public void freshDatabaseForThisApp() throws Exception {
        AppHost.freshDatabase();
    }

    @After
    public void leaveTheChat() throws Exception {
        // Passes null as the callback and runs even when the test never reached the chat login.
        Login.getInstance().logout(null);
        if (teacherSession != null) {
            teacher("Logout", "token", teacherSession);
        }
    }

    /** A request of the chat server, as the teacher's own chat client sends it. */
    private static JSONObject teacher(String fun, String... params) throws Exception {
        // Builds a form body from name/value pairs, URL-encoding each value in UTF-8, so
        // ("user","hx10002","pwd","p") becomes user=hx10002&pwd=p.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // params must have even length; an odd count throws ArrayIndexOutOfBoundsException on
            // params[i + 1].
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The function name is the last path segment of the chat server URL; setDoOutput makes the
        // request carry the form as its body.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://im.easemob.example/chat/" + fun).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads the reply a byte at a time until read returns -1, then decodes it as UTF-8 JSON,
        // so a reply that is not a JSON object throws JSONException.
        for (int b; (b = in.read()) >= 0; ) {
            bytes.write(b);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /**
     * Builds a fresh row view for a position, with no recycled view; used for both the chat list
     * and the conversation list.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void textReachesTheTeacherAndHerRepliesShowInTheChatAndTheConversationList() throws Exception {
        AppHost.start();
        AppHost.signIn("lilei", "123456");
        UnreadMessageSql systemMessages = new UnreadMessageSql();
        // Three system messages stored as read for user 10001, so that they do not light the
        // unread dot checked below.
        for (String id : new String[]{"1", "2", "3"}) {
            systemMessages.insertMessage(id, "10001", "1704067200000", true);
        }
        // closeTab releases this helper's table before the home screen opens its own.
        systemMessages.closeTab();
        ActivityController<MainActivity_> home = Robolectric.buildActivity(MainActivity_.class).setup();
        AppHost.tap(home.get().findViewById(R.id.tabUser));
        // The wait needs both the chat login and the teacher's chat id in the contact list, since
        // the chat screen is opened for that contact next.
        AppHost.await(() -> Login.isLogin() && PianoApp_.getInstance().getContactList().containsKey("hx10002"));
        View dot = home.get().findViewById(R.id.point);
        // With only read messages stored, the home dot is not visible yet.
        assertNotEquals(View.VISIBLE, dot.getVisibility());

        // The chat account is already logged in here, so the chat screen is started at once, with
        // no progress dialog as in the second test.
        Login.getInstance().chat(home.get(), "hx10002", true);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is stopped as it would be behind the chat screen, and restarted later to
        // refresh its dots.
        home.pause().stop();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, open).setup();
        assertEquals("王芳老师", ((TextView) chat.get().findViewById(R.id.title)).getText().toString());
        ((EditText) chat.get().findViewById(R.id.et_sendmessage)).setText("老师好，周六上课吗？");
        AppHost.tap(chat.get().findViewById(R.id.btn_send));

        // The teacher logs in after the student sent, so the loop below polls until that message
        // appears.
        teacherSession = teacher("Login", "user", "hx10002", "pwd", "hxpwd10002").getString("token");
        JSONArray received = new JSONArray();
        // Polls up to 100 times at 50 ms, about five seconds, stopping at the first non-empty
        // batch; if nothing arrives, getJSONObject(0) fails.
        for (int i = 0; i < 100 && received.length() == 0; i++) {
            Thread.sleep(50);
            received = teacher("Poll", "token", teacherSession).getJSONArray("messages");
        }
        assertEquals("hx10001", received.getJSONObject(0).getString("from"));
        assertEquals("老师好，周六上课吗？", received.getJSONObject(0).getString("body"));
        // Send takes id, to, type, body and time; TXT marks a text message addressed to the
        // student's chat id.
        teacher("Send", "token", teacherSession, "id", "t1", "to", "hx10001", "type", "TXT", "body", "周六上午十点见",
                "time", String.valueOf(System.currentTimeMillis()));
        ListView messages = chat.get().findViewById(R.id.chat_listView);
        // Once the reply arrives, the list holds the student's own message first and the reply
        // second.
        AppHost.await(() -> messages.getAdapter().getCount() == 2);
        assertEquals("我", text(row(messages, 0), R.id.tv_userid));
        assertEquals("王芳老师", text(row(messages, 1), R.id.tv_userid));
        assertEquals("周六上午十点见", text(row(messages, 1), R.id.tv_chatcontent));

        // With the chat screen destroyed, the second reply arrives while no chat is open, so it
        // must count as unread.
        chat.pause().stop().destroy();
        teacher("Send", "token", teacherSession, "id", "t2", "to", "hx10001", "type", "TXT", "body", "记得带琴谱",
                "time", String.valueOf(System.currentTimeMillis()));
        // One unread message in all: the second reply, since the first was read in the open chat.
        AppHost.await(() -> Login.getUnreadMsgCountTotal() == 1);
        home.restart().resume();
        // Runs the main-looper tasks that resume posted, which update the dots.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.myMessagePoint).getVisibility());
        AppHost.tap(home.get().findViewById(R.id.myMessageRelativeLayout));
        UserMessageActivity conversations = Robolectric.buildActivity(UserMessageActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        ListView list = conversations.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View teacherRow = row(list, 0);
        assertEquals("王芳老师", text(teacherRow, R.id.tv_name));
        assertEquals("记得带琴谱", text(teacherRow, R.id.content));
        // The row's badge shows the unread count of that one conversation.
        assertEquals("1", text(teacherRow, R.id.unread_msg_number));
        assertEquals(View.VISIBLE, teacherRow.findViewById(R.id.unread_msg_number).getVisibility());
    }

    @Test
    public void chatAskedForBeforeTheChatAccountIsLoggedInLogsItInThenOpens() throws Exception {
        AppHost.start();
        AppHost.signIn("lilei", "123456");
        // The app user is signed in but the chat account is not, so the chat request below must
        // log the chat account in first.
        SettingActivity_ screen = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        assertFalse(Login.isLogin());

        Login.getInstance().chat(screen, "hx10003", true);
        // The progress dialog shows while the chat account logs in, and its closing marks the end
        // of that login.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppHost.await(() -> !progress.isShowing());
        assertTrue(Login.isLogin());
        // The intent of the started chat screen is read from the application's shadow rather than
        // the settings screen's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat screen receives the peer's chat id in the "userId" extra.
        assertEquals("hx10003", open.getStringExtra("userId"));
    }

    @Test
    public void eachPassThroughCommandShowsOneToast() throws Exception {
        AppHost.start();
        AppHost.signIn("lilei", "123456");
        SettingActivity_ screen = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        Login.getInstance().chat(screen, "hx10002", true);
        AppHost.await(Login::isLogin);
        // the chat manager is one per JVM here: drop the listeners that earlier tests' applications left on it
        Field listeners = EMChatManager.class.getDeclaredField("listeners");
        // retainAll with a one-element set keeps only this app's event listener, so each command
        // below reaches exactly one listener.
        listeners.setAccessible(true);
        ((List<?>) listeners.get(EMChatManager.getInstance()))
                .retainAll(Collections.singleton(PianoApp_.getInstance().hxSDKHelper.eventListener));
        teacherSession = teacher("Login", "user", "hx10002", "pwd", "hxpwd10002").getString("token");
        // Two commands are sent, and each must raise exactly one toast whose text ends with the
        // command's body.
        for (String action : new String[]{"lesson-moved", "lesson-cancelled"}) {
            // The count is taken before sending, so the wait and the check measure only this
            // command's toasts.
            int shown = ShadowToast.shownToastCount();
            // CMD marks a pass-through command rather than a text.
            teacher("Send", "token", teacherSession, "id", action, "to", "hx10001", "type", "CMD", "body", action,
                    "time", String.valueOf(System.currentTimeMillis()));
            AppHost.await(() -> ShadowToast.shownToastCount() > shown);
            // After the first new toast appears, draining the looper lets any second toast show
            // before the count is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(action));
        }
    }
}
