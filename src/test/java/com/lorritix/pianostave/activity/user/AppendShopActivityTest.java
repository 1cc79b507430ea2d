/*
 * As a signed-in user, opens the shop form from the study map's add dialog and checks that
 * submitting without a cover is refused. It then fills in the cover photo, name, contact, map
 * point, price range and opening hours, submits, and checks the success toast, that the form
 * finishes, and the shop application row stored by the backend. Background tasks run inline, so
 * idling the looper once is enough for the upload to finish.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class AppendShopActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void listsAShopWithItsCoverAndMapPoint() throws Exception {
        AppHost.signIn("13800000001", "123456");
        StudyMapActivity_ map = Robolectric.buildActivity(StudyMapActivity_.class,
                StudyMapActivity_.intent(RuntimeEnvironment.getApplication()).isTeacher(false).get()).setup().get();
        ShadowLooper.idleMainLooper();
        AppHost.tap(map.findViewById(R.id.add));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.shop));
        AppendShopActivity_ form = Robolectric.buildActivity(AppendShopActivity_.class,
                shadowOf(map).getNextStartedActivity()).setup().get();

        AppHost.tap(form.findViewById(R.id.submit));
        // The missing cover is reported first, even though every other field is still empty too.
        assertEquals("店铺封面不能为空!", ShadowToast.getTextOfLatestToast());
        // TeacherJobs supplies the cover image and the map point through the form's own pickers.
        TeacherJobs.choosePhoto(form, form.headIcon, "shop.png");
        form.name.setText("徐汇琴房");
        form.contact.setText("021-64000003");
        TeacherJobs.choosePoint(form, "上海市徐汇区天钥桥路30号");
        form.minPrice.setText("80");
        form.maxPrice.setText("160");
        form.earlyTime.setText("09:00");
        form.latesTime.setText("21:00");
        AppHost.tap(form.findViewById(R.id.submit));
        // Idling runs the submit's upload and its response handling before the assertions.
        ShadowLooper.idleMainLooper();

        assertEquals("提交成功,请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JSONObject shop = backend.BackendServer.startOnce().find("accountShopApplications", "name", "徐汇琴房");
        // The application is tied to the signed-in account, 10001.
        assertEquals("10001", shop.getString("AccountID"));
        assertEquals("上海市徐汇区天钥桥路30号", shop.getString("address"));
        assertEquals("31.2381", shop.getString("latitude"));
        // The stored longitude key is spelled "lngitude", and the lookup must use that exact
        // spelling.
        assertEquals("121.4804", shop.getString("lngitude"));
        // pic holds the URL of the uploaded cover, not a local path.
        assertTrue(shop.getString("pic").startsWith("http://"));
    }
}
