/*
 * Drives the teacher application from start to finish under Robolectric: it signs in, opens the
 * study map in teacher mode, picks the teacher option from the add dialog, fills in the
 * application form that opens and submits it. The intent each screen starts is passed to
 * Robolectric.buildActivity to open the next screen. ShadowLooper.idleMainLooper runs the
 * main-thread work queued between steps. After the submission the test reads the stored
 * application and the user record from the backend store and checks each field the form produced.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.TeacherJobs;
import com.lorritix.pianostave.activity.find.map.StudyMapActivity_;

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
public class AppendTeacherActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // AndroidAnnotations background tasks now run inline on the calling thread, so any work a
        // tap starts is finished when the tap returns; tearDown restores the default executor, and
        // JUnit runs it even when the test fails.
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void appliesToBecomeATeacherWithPhotosAndAMapPoint() throws Exception {
        AppHost.signIn("13800000003", "123456");
        StudyMapActivity_ map = Robolectric.buildActivity(StudyMapActivity_.class,
                StudyMapActivity_.intent(RuntimeEnvironment.getApplication()).isTeacher(true).get()).setup().get();
        ShadowLooper.idleMainLooper();
        AppHost.tap(map.findViewById(R.id.add));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.teacher));
        AppendTeacherActivity_ form = Robolectric.buildActivity(AppendTeacherActivity_.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        TeacherJobs.choosePhoto(form, form.findViewById(R.id.headIcon), "head.png");
        form.name.setText("韩梅梅");
        AppHost.tap(form.findViewById(R.id.gender2));
        AppHost.tap(form.findViewById(R.id.age));
        // The age and experience pickers are accepted as they open, so the age is the picker's
        // starting value: it is shown as 1990年08月08日 and stored as 19900808.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        AppHost.tap(form.findViewById(R.id.experience));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        ShadowLooper.idleMainLooper();
        assertEquals("1990年08月08日", form.age.getText().toString());
        AppHost.tap(form.findViewById(R.id.teachobject));
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.teachObject1));
        assertEquals("儿童", form.teachobject.getText().toString());
        form.contact.setText("13800000003");
        TeacherJobs.choosePoint(form, "上海市长宁区愚园路1号");
        // This first submit tap comes before the prices, school, teaching way and second photo are
        // filled in; the final submit is further down.
        AppHost.tap(form.findViewById(R.id.submit));
        form.minPrice.setText("200");
        form.maxPrice.setText("300");
        form.graduate.setText("上海音乐学院");
        AppHost.tap(form.findViewById(R.id.teach_way2));
        TeacherJobs.choosePhoto(form, form.findViewById(R.id.first), "first.png");
        // From here background tasks go back to the default executor, so the submission runs off
        // the test thread and the test polls until the form finishes instead of expecting it done
        // when the tap returns.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        AppHost.tap(form.findViewById(R.id.submit));
        AppHost.await(form::isFinishing);

        assertEquals("提交成功,请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JSONObject application = backend.BackendServer.startOnce().find("accountTeacherApplications", "AccountID", "10003");
        assertEquals("韩梅梅", application.getString("name"));
        // The stored values are codes rather than labels: the second gender button is kept as
        // false, the first teaching-object option as 1 and the second teaching-way button as 3.
        assertEquals("false", application.getString("gender"));
        assertEquals("19900808", application.getString("age"));
        assertEquals("1", application.getString("teachobject"));
        assertEquals("3", application.getString("teachway"));
        assertEquals("上海市长宁区愚园路1号", application.getString("address"));
        assertEquals("31.2381", application.getString("latitude"));
        assertEquals("121.4804", application.getString("lngitude"));
        assertTrue(application.getString("head").startsWith("http://"));
        assertTrue(application.getString("first").startsWith("http://"));
        assertEquals("1", backend.BackendServer.startOnce().userById("10003").getString("BTStatus"));
    }
}
