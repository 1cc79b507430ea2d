/*
 * Drives a signed-in student's course screen through confirming two past lessons, then opens the
 * lesson history to call and message the teacher. Lessons are looked up in the backend store and
 * their days are picked on the calendar, which is the list's first row. After each confirmation
 * the test checks both the screen and the store. Background tasks run inline between setUp and
 * tearDown, so a tap's request is done before the next main-looper idle.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.TeacherJobs;
import com.lorritix.pianostave.chat.ChatActivity;
import com.lorritix.pianostave.views.MyCalendarFrameLayout;

import net.sf.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // With AndroidAnnotations background tasks running on the calling thread, each request
        // finishes inside the tap, and only the main looper still needs idling.
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Restoring the default executor keeps later test classes from running with the inline
        // one.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** The row of the list (after its header) whose name view shows the name. */
    private static View row(android.widget.ListView list, String name) {
        ListAdapter rows = list.getAdapter();
        // The scan starts at the header count so that i is the same position AppHost.row takes,
        // which skips the calendar header.
        for (int i = list.getHeaderViewsCount(); i < rows.getCount(); i++) {
            View row = AppHost.row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        // Callers get null when no row shows the name: most dereference it at once, and only the
        // last check compares it with null.
        return null;
    }

    @Test
    public void confirmsPastLessonsThenContactsTheTeacherFromTheHistory() throws Exception {
        AppHost.signIn("13800000001", "123456");
        MyCourseActivity_ mine = Robolectric.buildActivity(MyCourseActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCourseActivity_.class)).setup().get();
        ShadowLooper.idleMainLooper();
        JSONObject lesson = backend.BackendServer.startOnce().find("bookingLessons", "CourseID", "2");
        // Position 0 of the list is the calendar header, ahead of the lesson rows.
        MyCalendarFrameLayout calendar = (MyCalendarFrameLayout) AppHost.row(mine.listView, 0);
        // Tapping the day of the lesson's StartTime reloads the list with that day's lessons, and
        // the past lesson is then found by teacher name.
        TeacherJobs.tapDay(calendar, lesson.getLong("StartTime"));
        ShadowLooper.idleMainLooper();
        View past = row(mine.listView, "王芳");
        assertEquals("16:00-17:00", ((TextView) past.findViewById(R.id.time)).getText().toString());
        // Confirming opens a dialog, and its comment box and publish button are reached through
        // the latest dialog.
        AppHost.tap(past.findViewById(R.id.makesurecourse));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("手型纠正得很好");
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fabu));
        ShadowLooper.idleMainLooper();
        assertEquals("已确认授课", ShadowToast.getTextOfLatestToast());
        // The store record held by the test is read again, so a "1" status shows that the confirm
        // request changed the backend row itself.
        assertEquals("1", lesson.getString("Status"));
        // Adapter count minus header count is the number of lesson rows, here one for the chosen
        // day.
        assertEquals(1, mine.listView.getAdapter().getCount() - mine.listView.getHeaderViewsCount());
        // The review is found by its comment text and must belong to teacher account 10002.
        assertEquals("10002", backend.BackendServer.startOnce().find("teacherReviews", "CommentText", "手型纠正得很好").getString("TAccountID"));
        JSONObject next = backend.BackendServer.startOnce().find("bookingLessons", "CourseID", "11");
        TeacherJobs.tapDay(calendar, next.getLong("StartTime"));
        ShadowLooper.idleMainLooper();
        AppHost.tap(row(mine.listView, "王芳").findViewById(R.id.makesurecourse));
        // This second confirmation publishes with the comment box left empty and still marks the
        // lesson confirmed.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fabu));
        ShadowLooper.idleMainLooper();
        assertEquals("1", next.getString("Status"));

        // The history screen is built from the intent the course screen recorded as started.
        AppHost.tap(mine.findViewById(R.id.detailLayout));
        MyHistoryCourseActivity_ history = Robolectric.buildActivity(MyHistoryCourseActivity_.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        View teacher = row(history.listView, "王芳");
        AppHost.tap(teacher.findViewById(R.id.gototelephone));
        // The phone button starts an intent whose data is a tel: URI of the teacher's number.
        assertEquals("tel:13800000002", shadowOf(history).getNextStartedActivity().getDataString());
        AppHost.tap(teacher.findViewById(R.id.gotomessage));
        Intent chat = TeacherJobs.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat id is "hx" followed by the teacher's account id: account 10002 becomes
        // "hx10002".
        assertEquals("hx10002", chat.getStringExtra("userId"));
        // The history also lists a course by its title, found through the same name view as the
        // teacher rows.
        assertTrue(row(history.listView, "钢琴入门直播课") != null);
    }
}
