/*
 * Reports wrong information about a teacher from that teacher's detail page. The form is first
 * submitted empty and must be refused with a toast. It is then filled with content and contact and
 * submitted again. The test checks the success toast, that the screen finishes, and the record
 * stored in the backend's errorReports table.
 */
package com.lorritix.pianostave.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AmendBugActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Inline execution lets the submit request finish on the test thread, so a single looper
        // idle after the tap is enough to see its result.
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void reportsWrongInformationOnATeacher() throws Exception {
        AppHost.signIn("13800000003", "123456");
        TeacherDetailActivity_ teacher = Robolectric.buildActivity(TeacherDetailActivity_.class,
                TeacherDetailActivity_.intent(RuntimeEnvironment.getApplication()).taccountId("20001").get()).setup().get();
        ShadowLooper.idleMainLooper();
        AppHost.tap(teacher.findViewById(R.id.amendBug));
        AmendBugActivity_ report = Robolectric.buildActivity(AmendBugActivity_.class,
                shadowOf(teacher).getNextStartedActivity()).setup().get();

        // Submitting with both fields empty must stop at the warning toast.
        AppHost.tap(report.findViewById(R.id.submitButton));
        assertEquals("内容和联系方式不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.content)).setText("地址已搬到徐汇区天钥桥路");
        ((EditText) report.findViewById(R.id.contact)).setText("13800000003");
        AppHost.tap(report.findViewById(R.id.submitButton));
        ShadowLooper.idleMainLooper();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        // The stored report is found by its content text. Its accountid must be 10003, the account
        // of the user signed in above, and its id and type must both be 2.
        JSONObject row = backend.BackendServer.startOnce().find("errorReports", "content", "地址已搬到徐汇区天钥桥路");
        assertEquals("2", row.getString("id"));
        assertEquals("2", row.getString("type"));
        assertEquals("10003", row.getString("accountid"));
    }
}
