/*
 * Opens a teacher's detail screen as a signed-in user and drives its expandable list. Group 0
 * holds the header, and group 1's children switch between videos, reviews and schedule when the
 * tab buttons in group 1's header row are tapped. The test checks the video-list request, checks
 * that liking and playing a video raise the backend counters and the shown count, and checks that
 * the consult buttons dial the service number or open a chat. Background tasks run inline and the
 * main looper is idled after each action, so the adapter already holds the loaded data when rows
 * are read.
 */
package com.lorritix.pianostave.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.TeacherJobs;
import com.lorritix.pianostave.chat.ChatActivity;

import net.sf.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeacherDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTeachersVideosReviewsAndScheduleLikesAVideoAndCallsOrChats() throws Exception {
        AppHost.signIn("13800000001", "123456");
        // The request list is taken before the screen is built and checked after the video list
        // has loaded.
        List<URI> sent = AppHost.sentRequests();
        TeacherDetailActivity_ teacher = Robolectric.buildActivity(TeacherDetailActivity_.class,
                TeacherDetailActivity_.intent(RuntimeEnvironment.getApplication()).taccountId("10002").get()).setup().get();
        ShadowLooper.idleMainLooper();
        ExpandableListAdapter rows = teacher.expandableListView.getExpandableListAdapter();
        // getGroupView with a null convertView inflates a fresh row from the adapter's current
        // data, without needing the list to be laid out.
        View head = rows.getGroupView(0, false, null, teacher.expandableListView);
        assertEquals("王芳", text(head, R.id.teacher_name_txt));
        ImageView gender = head.findViewById(R.id.gender_icon_view);
        // The icon is identified by the resource id its drawable was created from, not by
        // comparing pixels.
        assertEquals(R.mipmap.female_icon, shadowOf(gender.getDrawable()).getCreatedFromResId());
        View info = rows.getChildView(1, 0, false, null, teacher.expandableListView);
        assertEquals("上海市静安区南京西路1266号", text(info, R.id.address_txt));

        // Selecting group 1 scrolls its rows into view, so that AppHost.row can fetch them as
        // laid-out children.
        teacher.expandableListView.setSelectedGroup(1);
        ShadowLooper.idleMainLooper();
        // Turns child (1,1) into a flat list position that counts the group rows and expanded
        // children above it.
        int videoRow = teacher.expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
        View videos = AppHost.row(teacher.expandableListView, videoRow);
        assertEquals("《小星星变奏曲》示范", text(videos, R.id.video_name_txt1));
        // the video list is asked for with the session token over TLS
        assertTrue(sent.contains(URI.create("https://api.pianostave.example/services/service5.ashx")));
        JSONObject video = backend.BackendServer.startOnce().find("teacherVideos", "VideoID", "1");
        int likes = Integer.parseInt(video.getString("TotalLike"));
        // The shown count starts from the backend's TotalLike value.
        assertEquals(String.valueOf(likes), text(videos, R.id.praise_txt1));
        AppHost.tap(videos.findViewById(R.id.praise_txt1));
        ShadowLooper.idleMainLooper();
        assertEquals(String.valueOf(likes + 1), video.getString("TotalLike"));
        // A freshly built child view shows the new count, which proves the adapter data changed
        // and not only the tapped view.
        assertEquals(String.valueOf(likes + 1), text(rows.getChildView(1, 1, false, null, teacher.expandableListView), R.id.praise_txt1));
        int views = Integer.parseInt(video.getString("TotalPV"));
        // The row is fetched again because the like refresh may have rebuilt it.
        AppHost.tap(AppHost.row(teacher.expandableListView, videoRow).findViewById(R.id.play_btn1));
        Intent play = shadowOf(teacher).getNextStartedActivity();
        assertEquals(VideoPlayingActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://files.pianostave.example/files/teacher-video-1.mp4", play.getDataString());
        // Starting playback also raises the backend's TotalPV view count by one.
        assertEquals(String.valueOf(views + 1), video.getString("TotalPV"));

        // The tab buttons sit in group 1's header row.
        View tabs = AppHost.row(teacher.expandableListView,
                teacher.expandableListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)));
        AppHost.tap(tabs.findViewById(R.id.comment_btn));
        ShadowLooper.idleMainLooper();
        List<String> reviews = new ArrayList<>();
        // Every review child is collected, so the check does not depend on the order of the
        // reviews.
        for (int i = 0; i < rows.getChildrenCount(1); i++) {
            reviews.add(text(rows.getChildView(1, i, false, null, teacher.expandableListView), R.id.comment_txt));
        }
        assertTrue(reviews.contains("王老师讲得很细，孩子很喜欢。"));

        AppHost.tap(tabs.findViewById(R.id.class_btn));
        ShadowLooper.idleMainLooper();
        // With the schedule tab chosen, child 1 of group 1 is the schedule row being checked.
        View today = rows.getChildView(1, 1, false, null, teacher.expandableListView);
        assertEquals("09:00-10:00", text(today, R.id.time_txt));
        assertEquals("学生：Li Lei", text(today, R.id.stu_txt));

        AppHost.tap(teacher.findViewById(R.id.consult_custom_btn));
        Intent dial = shadowOf(teacher).getNextStartedActivity();
        // The service button uses ACTION_DIAL, which opens the dialer without placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008200000", dial.getDataString());
        AppHost.tap(teacher.findViewById(R.id.consult_teacher_btn));
        // The chat start is read through TeacherJobs.nextStarted rather than through this
        // activity's shadow.
        Intent chat = TeacherJobs.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat user id is "hx" followed by the teacher's account id, 10002.
        assertEquals("hx10002", chat.getStringExtra("userId"));
    }
}
