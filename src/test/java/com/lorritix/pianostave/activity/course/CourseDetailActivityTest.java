/*
 * Checks the course detail screen against the test backend. openCourse builds the study map as a
 * non-teacher, taps a course row and builds the detail activity from the intent the map started;
 * the tests then read the screen's public view fields directly. One test walks through the intro,
 * a video link, the schedule calendar and the comment list. It then posts a comment and checks
 * both the list and the backend's liveCourseComments table. The other test checks that a pause and
 * resume leaves the number of videos unchanged.
 */
package com.lorritix.pianostave.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.TeacherJobs;
import com.lorritix.pianostave.activity.find.map.StudyMapActivity_;
import com.lorritix.pianostave.activity.teacher.VideoPlayingActivity;

import net.sf.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Unlike the book test, the host starts before the executor swap.
        AppHost.start();
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** Opens the map's course tab and taps the course in the given row. */
    static ActivityController<CourseDetailActivity_> openCourse(int row) {
        StudyMapActivity_ map = Robolectric.buildActivity(StudyMapActivity_.class,
                StudyMapActivity_.intent(RuntimeEnvironment.getApplication()).isTeacher(false).get()).setup().get();
        // Drains the main looper so the course list is filled before a row is looked up.
        ShadowLooper.idleMainLooper();
        ListView courses = map.findViewById(R.id.listView3);
        AppHost.tap(AppHost.row(courses, row).findViewById(R.id.rootView));
        // Built from the map's next started activity, so this throws if the tap started nothing.
        ActivityController<CourseDetailActivity_> course = Robolectric.buildActivity(CourseDetailActivity_.class,
                shadowOf(map).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        return course;
    }

    private static List<String> comments(CourseDetailActivity_ course) {
        // Walks adapter positions from the header count to the end, inflating each row fresh with
        // no convertView, so header rows are skipped and every row's text is read.
        ListAdapter rows = course.evaluatelist.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = course.evaluatelist.getHeaderViewsCount(); i < rows.getCount(); i++) {
            texts.add(((TextView) rows.getView(i, null, course.evaluatelist).findViewById(R.id.comment_txt)).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsACoursesIntroScheduleVideosAndCommentsAndTakesAComment() throws Exception {
        // The comment posted below is expected to be stored under account 10001, the account this
        // sign-in is expected to map to.
        AppHost.signIn("13800000001", "123456");
        CourseDetailActivity_ course = openCourse(0).get();
        assertEquals("50金豆", course.priceNum.getText().toString());
        assertEquals("3节", course.courseNum.getText().toString());
        assertEquals("钢琴入门直播课", ((TextView) course.findViewById(R.id.name)).getText().toString());
        assertEquals("零基础成人", course.area_txt.getText().toString());

        AppHost.tap(course.proofView2);
        Intent video = shadowOf(course).getNextStartedActivity();
        assertEquals(VideoPlayingActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://files.pianostave.example/files/live-video-2.mp4", video.getDataString());

        AppHost.tap(course.findViewById(R.id.class_btn));
        // StartTime is multiplied by 1000 on the next line, so it is held in seconds while tapDay
        // takes milliseconds.
        JSONObject first = backend.BackendServer.startOnce().find("liveSections", "SectionId", "1");
        TeacherJobs.tapDay(course.myCalendarFrameLayout, first.getLong("StartTime") * 1000);
        assertEquals("第一课 认识键盘", course.title_txt.getText().toString());

        AppHost.tap(course.findViewById(R.id.comment_btn));
        assertTrue(comments(course).contains("老师讲得很清楚，第一课就能找到中央C了。"));
        // Position 0 is read without skipping headers, unlike comments().
        AppHost.tap(course.evaluatelist.getAdapter().getView(0, null, course.evaluatelist).findViewById(R.id.addComment));
        course.chat_msg.setText("第二课的五指练习很有用");
        AppHost.tap(course.findViewById(R.id.chat_send));
        // Lets the posted result reach the list and the toast before both are asserted.
        ShadowLooper.idleMainLooper();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment is expected at the top, ahead of the existing ones.
        assertEquals("第二课的五指练习很有用", comments(course).get(0));
        JSONObject added = backend.BackendServer.startOnce().find("liveCourseComments", "CommentText", "第二课的五指练习很有用");
        assertEquals("10001", added.getString("StuAccountID"));
    }

    @Test
    public void comingBackFromAVideoShowsEachVideoOnce() throws Exception {
        ActivityController<CourseDetailActivity_> course = openCourse(0);
        int videos = course.get().courseVideoInfos.size();
        // A pause and resume runs onResume again; the video count must equal the one taken before
        // it.
        course.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(videos, course.get().courseVideoInfos.size());
    }
}
