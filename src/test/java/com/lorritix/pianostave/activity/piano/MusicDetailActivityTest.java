/*
 * Drives the study map in a Robolectric test to open a music room's detail screen, then checks the
 * room's text fields and the intents that its address and call buttons start. setUp starts the app
 * host and makes AndroidAnnotations background tasks run inline on the calling thread, so data
 * loaded in the background is on screen once the main looper is idled. tearDown puts the default
 * executor back so later tests get real background threads again. Each screen is built from the
 * intent the previous screen recorded as started, so the steps only work in the order shown.
 */
package com.lorritix.pianostave.activity.piano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.find.map.StudyMapActivity_;
import com.lorritix.pianostave.activity.map.LookBaiduMapActivity_;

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
public class MusicDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // Runnable::run runs every BackgroundExecutor task synchronously on the caller; without it
        // a load could finish after the assertions read the views.
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /**
     * Reads a view's text by id; if the id names a view that is not a TextView, the cast throws
     * ClassCastException.
     */
    private static String text(MusicDetailActivity_ room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void showsARoomFromTheMapWithItsPlaceAndPhones() throws Exception {
        StudyMapActivity_ map = Robolectric.buildActivity(StudyMapActivity_.class,
                StudyMapActivity_.intent(RuntimeEnvironment.getApplication()).isTeacher(false).get()).setup().get();
        // Idling runs the UI work that setup posted, so the type switch and list exist before they
        // are tapped.
        ShadowLooper.idleMainLooper();
        AppHost.tap(map.findViewById(R.id.typeSelect));
        ShadowLooper.idleMainLooper();
        ListView rooms = map.findViewById(R.id.listView2);
        // The tap goes to the rootView inside row 0, not the row itself, because that child view
        // starts the detail screen; getNextStartedActivity then pops its intent.
        AppHost.tap(AppHost.row(rooms, 0).findViewById(R.id.rootView));
        MusicDetailActivity_ room = Robolectric.buildActivity(MusicDetailActivity_.class,
                shadowOf(map).getNextStartedActivity()).setup().get();

        assertEquals("静安琴行", text(room, R.id.name));
        assertEquals("授课价格：120-260  元/课", text(room, R.id.price));
        assertEquals("联系电话：021-62000001", text(room, R.id.contact));
        assertEquals("琴房出租、钢琴集体课。", text(room, R.id.Remark));

        // The address tap passes the room's coordinates to the map screen as double extras; 0 is
        // the fallback if an extra is missing, and the values are compared within 1e-9.
        AppHost.tap(room.findViewById(R.id.address));
        Intent place = shadowOf(room).getNextStartedActivity();
        assertEquals(LookBaiduMapActivity_.class.getName(), place.getComponent().getClassName());
        assertEquals(31.225, place.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(121.462, place.getDoubleExtra("Longitude", 0), 1e-9);
        // The teacher button dials the room's own contact number, while the custom button dials a
        // fixed service number; both arrive as tel: data strings.
        AppHost.tap(room.findViewById(R.id.consult_teacher_btn2));
        assertEquals("tel:021-62000001", shadowOf(room).getNextStartedActivity().getDataString());
        AppHost.tap(room.findViewById(R.id.consult_custom_btn2));
        assertEquals("tel:4008200000", shadowOf(room).getNextStartedActivity().getDataString());
    }
}
