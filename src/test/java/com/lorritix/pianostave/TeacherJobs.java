package com.lorritix.pianostave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.lorritix.pianostave.activity.user.ChooseMapPointActivity;
import com.lorritix.pianostave.gallery.ClipActivity;
import com.lorritix.pianostave.views.MyCalendarFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** What the teacher, room and course job tests share: waiting for a screen, choosing a photo, a map point or a day. */
public class TeacherJobs {

    /** The next screen started, waiting for work off the main thread (chat sign-in). */
    public static Intent nextStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppHost.await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /**
     * Taps the photo slot and picks "album"; the album screen lists the device's media store, which
     * the host lacks, so its answer (the path of a picture) is handed back as it would return it;
     * a clip screen that follows is used as the user would.
     */
    public static void choosePhoto(Activity screen, View slot, String name) throws Exception {
        AppHost.tap(slot);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.image));
        ShadowActivity shadow = shadowOf(screen);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadow.receiveResult(album, Activity.RESULT_CANCELED, new Intent().putExtra("imagePath", photo.getPath()));
        ShadowActivity.IntentForResult clip = shadow.getNextStartedActivityForResult();
        if (clip != null) {
            ClipActivity clipper = Robolectric.buildActivity(ClipActivity.class, clip.intent).setup().get();
            AppHost.tap(clipper.findViewById(R.id.useBitmap));
            shadow.receiveResult(clip.intent, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
        }
    }

    /** Taps the map button, waits for the location fix on the point picker, types the address and confirms. */
    public static void choosePoint(Activity screen, String address) {
        AppHost.tap(screen.findViewById(R.id.gottoMap));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ChooseMapPointActivity picker = Robolectric.buildActivity(ChooseMapPointActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) picker.findViewById(R.id.name)).setText(address);
        AppHost.tap(picker.findViewById(R.id.submit));
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Pages the calendar back or forth to the month of the moment and taps its day. */
    public static void tapDay(MyCalendarFrameLayout calendar, long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        int month = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH);
        while (calendar.calStartDate.get(Calendar.YEAR) * 12 + calendar.calStartDate.get(Calendar.MONTH) != month) {
            boolean later = calendar.calStartDate.get(Calendar.YEAR) * 12 + calendar.calStartDate.get(Calendar.MONTH) > month;
            AppHost.tap(calendar.findViewById(later ? R.id.leftToday : R.id.rightToday));
        }
        GridView days = (GridView) ((ViewGroup) calendar.getChildAt(0)).getChildAt(3);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            Calendar cell = (Calendar) days.getAdapter().getItem(i);
            if (cell != null && cell.get(Calendar.DAY_OF_MONTH) == day.get(Calendar.DAY_OF_MONTH)) {
                days.performItemClick(null, i, i);
            }
        }
    }
}
