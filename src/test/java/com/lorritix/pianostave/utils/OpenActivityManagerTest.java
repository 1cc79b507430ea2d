/*
 * Calls OpenActivityManager.openActivity with one action code at a time and reads from
 * Robolectric's record of started activities which screen was launched and with which extras. Each
 * open call takes one recorded intent off that record, so the codes are checked in sequence. A
 * code that starts an extra activity would upset the check that follows it.
 */
package com.lorritix.pianostave.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.activity.OpenAdUrlActivity;
import com.lorritix.pianostave.activity.OpenUrlActivity;
import com.lorritix.pianostave.activity.book.BookOnlineDetailsActivity_;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.activity.recordvideo.FFmpegRecorderActivity;
import com.lorritix.pianostave.activity.recordvideo.RecordActivity;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.activity.user.PersonHomeActivity_;
import com.lorritix.pianostave.activity.user.SystemMessageActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server's action codes (messages, banners, pages' links) and the screen each opens. */
@RunWith(RobolectricTestRunner.class)
public class OpenActivityManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The second and fifth arguments are empty for every code. The action string is the assertion
     * message, so a wrong screen names the code that opened it.
     */
    private Intent open(String action, String parameters, Class<?> screen) {
        OpenActivityManager.openActivity(app, "", action, parameters, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachCodeOpensItsScreenWithItsParameter() throws Exception {
        AppHost.start();
        open("OPEN_SYSTEM_MESSAGE", "", SystemMessageActivity_.class);
        // The parameter arrives as the string "12" and the screen gets it as an int extra. The
        // default 0 makes a missing extra fail.
        assertEquals(12, open("OPEN_BOOK_DETAIL", "12", BookOnlineDetailsActivity_.class).getIntExtra("bookId", 0));
        Intent video = open("OPEN_RECORD_VIDEO_DETAIL", "1002", ProductionDetailsActivity_.class);
        assertEquals("1002", video.getStringExtra("recordID"));
        // Besides the recordID string, the video detail screen gets a fileType extra of 2.
        assertEquals(2, video.getIntExtra("fileType", 0));
        assertEquals("10002", open("OPEN_TEACHER_DETAIL", "10002", TeacherDetailActivity_.class).getStringExtra("taccountId"));
        assertEquals("http://a.example/p", open("OPEN_H5_LINK", "http://a.example/p", OpenUrlActivity.class).getStringExtra("HtmlUrl"));
        assertEquals("http://a.example/ad", open("OPEN_H5_LINK_AD", "http://a.example/ad", OpenAdUrlActivity.class).getStringExtra("HtmlUrl"));
        assertEquals(2, open("OPEN_REOCRD_VIDEO_REC", "", FFmpegRecorderActivity.class).getIntExtra("index", 0));
        open("OPEN_REOCRD_AUDIO_REC", "", RecordActivity.class);
        assertEquals("10003", open("OPEN_ACCOUNT_LINK", "10003", PersonHomeActivity_.class).getStringExtra("AccountID"));
        // This code opens the same screen as OPEN_ACCOUNT_LINK and differs only by the isSelect
        // extra; the default false makes a missing extra fail.
        assertTrue(open("OPEN_USER_REOCRD_CHOSEN_LIST", "10003", PersonHomeActivity_.class).getBooleanExtra("isSelect", false));

        // This code starts nothing. The empty record afterwards also shows that no earlier call
        // left an extra intent behind.
        OpenActivityManager.openActivity(app, "", "OPEN_ROOM_LIVE", "801", "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
