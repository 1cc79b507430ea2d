/*
 * Exercises the study map screen opened in teacher mode, with background work running inline on
 * the test thread. The first test reads the located city's teachers, rooms and courses from three
 * lists, then switches city by feeding the city picker's result back by hand, and then searches by
 * name. The second test checks that, while signed out, tapping add, booking a teacher, buying a
 * room or buying a course leads to the login screen or the login dialog.
 */
package com.lorritix.pianostave.activity.find.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.course.CourseDetailActivity_;
import com.lorritix.pianostave.activity.piano.MusicDetailActivity_;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.dialog.LoginDialog;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StudyMapActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Running AndroidAnnotations background work synchronously removes races between loading
        // and the assertions. tearDown restores the default executor because the setting is static
        // and would otherwise carry into later tests.
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /**
     * Reads the name text of each data row, skipping header and footer views. With one header,
     * three rows and one footer, getCount is 5, the loop runs 5 - 1 - 1 = 3 times, and it asks for
     * adapter positions 1 to 3. Rows are inflated fresh with a null convertView, so they need not
     * be on screen, but every row layout must hold an R.id.name TextView.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount(); i++) {
            TextView name = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(R.id.name);
            names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void findsTheTeachersAndRoomsOfTheLocatedCityThenOfAPickedCityAndByName() throws Exception {
        StudyMapActivity_ map = Robolectric.buildActivity(StudyMapActivity_.class,
                StudyMapActivity_.intent(RuntimeEnvironment.getApplication()).isTeacher(true).get()).setup().get();
        // Idling runs the posted location and list updates, so the city label and the teacher list
        // are filled before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("上海", ((TextView) map.findViewById(R.id.cityName)).getText().toString());
        assertEquals(Arrays.asList("王芳", "张明", "刘佳"), names(map.listView));

        // typeSelect switches to the room list in listView2 and course switches to the course list
        // in listView3. Each switch needs its own looper idle before its list is read.
        AppHost.tap(map.findViewById(R.id.typeSelect));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("静安琴行"), names(map.listView2));
        AppHost.tap(map.findViewById(R.id.course));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("钢琴入门直播课", "少儿钢琴启蒙", "流行钢琴伴奏"), names(map.listView3));

        AppHost.tap(map.findViewById(R.id.cityName));
        // The city picker is started for a result. The test builds the picker from that intent,
        // taps a city and passes the picker's result code and intent back to the map itself,
        // because Robolectric does not route results between activities on its own.
        Intent pick = shadowOf(map).getNextStartedActivityForResult().intent;
        CityListActivity_ cities = Robolectric.buildActivity(CityListActivity_.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        // Row 0 of the city list holds the hot-city buttons, so one is found by its view id and
        // its label is checked before it is tapped.
        TextView secondHot = cities.listView.getAdapter().getView(0, null, cities.listView).findViewById(R.id.beijing);
        assertEquals("北京", secondHot.getText().toString());
        AppHost.tap(secondHot);
        shadowOf(map).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("北京", ((TextView) map.findViewById(R.id.cityName)).getText().toString());
        assertEquals(Arrays.asList("海淀钢琴城"), names(map.listView2));
        // After the city change the room list is showing. citySelect returns to the teacher list,
        // which must also reflect the newly picked city.
        AppHost.tap(map.findViewById(R.id.citySelect));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("陈磊"), names(map.listView));

        AppHost.tap(map.findViewById(R.id.search));
        SearchMapListActivity_ search = Robolectric.buildActivity(SearchMapListActivity_.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        // The one-character query must match rooms from both the first city and the picked city,
        // in that order.
        search.name.setText("琴");
        AppHost.tap(search.findViewById(R.id.search));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("静安琴行", "海淀钢琴城"), names(search.listView));
    }

    @Test
    public void signedOutUsersAreAskedToSignInBeforeAddingOrderingOrBuying() throws Exception {
        StudyMapActivity_ map = Robolectric.buildActivity(StudyMapActivity_.class,
                StudyMapActivity_.intent(RuntimeEnvironment.getApplication()).isTeacher(true).get()).setup().get();
        ShadowLooper.idleMainLooper();
        // While signed out, add goes straight to the login screen.
        AppHost.tap(map.findViewById(R.id.add));
        assertEquals(UserLoginActivity_.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

        AppHost.tap(AppHost.row(map.listView, 0).findViewById(R.id.rootView));
        TeacherDetailActivity_ teacher = Robolectric.buildActivity(TeacherDetailActivity_.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AppHost.tap(teacher.findViewById(R.id.back1));
        assertEquals(UserLoginActivity_.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());

        AppHost.tap(map.findViewById(R.id.typeSelect));
        ShadowLooper.idleMainLooper();
        AppHost.tap(AppHost.row(map.listView2, 0).findViewById(R.id.rootView));
        MusicDetailActivity_ room = Robolectric.buildActivity(MusicDetailActivity_.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        AppHost.tap(room.findViewById(R.id.buy_class_btn2));
        assertEquals(UserLoginActivity_.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        AppHost.tap(map.findViewById(R.id.course));
        AppHost.tap(AppHost.row(map.listView3, 0).findViewById(R.id.rootView));
        CourseDetailActivity_ course = Robolectric.buildActivity(CourseDetailActivity_.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AppHost.tap(course.findViewById(R.id.buy_class_btn));
        // Buying from the course page opens a login dialog instead, and no activity is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals(null, shadowOf(course).getNextStartedActivity());
    }
}
