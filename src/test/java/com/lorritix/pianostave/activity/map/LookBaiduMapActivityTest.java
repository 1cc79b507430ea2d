/*
 * Opens a teacher's map from the teacher detail page and checks where the Baidu map is centred. It
 * starts on one point, the loclMark button moves it to a second point, and the gps button brings
 * it back to the first. Background work runs inline for the length of the test.
 */
package com.lorritix.pianostave.activity.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LookBaiduMapActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /**
     * Takes the map point at screen pixel (0,0) as the centre, so the expectations hold only where
     * the projection returns the centre there. The 1e-9 degree tolerance requires the exact
     * coordinates.
     */
    private static void assertCentre(LookBaiduMapActivity_ map, double latitude, double longitude) {
        LatLng centre = map.mBaiduMap.getProjection().fromScreenLocation(new Point(0, 0));
        assertEquals(latitude, centre.latitude, 1e-9);
        assertEquals(longitude, centre.longitude, 1e-9);
    }

    @Test
    public void showsTheTeachersPlaceAndWhereIAm() throws Exception {
        TeacherDetailActivity_ teacher = Robolectric.buildActivity(TeacherDetailActivity_.class,
                TeacherDetailActivity_.intent(RuntimeEnvironment.getApplication()).taccountId("10002").get()).setup().get();
        ShadowLooper.idleMainLooper();
        ExpandableListView rows = teacher.findViewById(R.id.expandableListView);
        // Child 0 of group 1 holds the go-to-map view. Selecting the group and idling lays it out.
        // The flat position turns (group 1, child 0) into the row index among the flattened group
        // and child rows.
        rows.setSelectedGroup(1);
        ShadowLooper.idleMainLooper();
        AppHost.tap(AppHost.row(rows, rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)))
                .findViewById(R.id.gotomap_view));
        LookBaiduMapActivity_ map = Robolectric.buildActivity(LookBaiduMapActivity_.class,
                shadowOf(teacher).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("王芳", ((TextView) map.findViewById(R.id.name)).getText().toString());
        assertCentre(map, 31.2381, 121.4804);
        AppHost.tap(map.findViewById(R.id.loclMark));
        assertCentre(map, 31.229, 121.455);
        AppHost.tap(map.findViewById(R.id.gps));
        assertCentre(map, 31.2381, 121.4804);
    }
}
