/*
 * Goes from the main menu's music entry into the audio recorder and checks its start/stop button.
 * A stop before ten seconds is refused with a toast and the screen stays open. A stop at 00:10
 * finishes the recorder and hands an .amr file under the app's temporary song folder to the save
 * screen, which shows the length in its own format.
 */
package com.lorritix.pianostave.activity.recordvideo;

import static com.lorritix.pianostave.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.app.PianoApp_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordsTenSecondsFromTheMicAndHandsTheRecordingToTheSaveScreen() throws Exception {
        AppHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppHost.tap(main.findViewById(R.id.leftMenuImageView));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.music));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        TextView state = record.findViewById(R.id.stateTextView);
        TextView time = record.findViewById(R.id.progressTextView);
        AppHost.tap(record.findViewById(R.id.start));
        // The first tap starts recording and switches the state label to its end-recording text.
        assertEquals("结束录制", state.getText().toString());
        AppHost.tap(record.findViewById(R.id.start));
        // Stopping right away breaks the ten-second minimum, so only the toast appears and the
        // recorder does not finish.
        assertEquals("时间太短,录制时间不能少于10秒！", ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());

        // Unlike the video test, the clock is not advanced by hand here; await polls until the
        // progress text reads 00:10.
        await(() -> "00:10".equals(time.getText().toString()));
        AppHost.tap(record.findViewById(R.id.start));
        assertTrue(record.isFinishing());
        Intent save = shadowOf(record).getNextStartedActivity();
        assertEquals(SaveMediaActivity_.class.getName(), save.getComponent().getClassName());
        // Audio sends index 1, while the video recorder sends 2.
        assertEquals(1, save.getIntExtra("index", -1));
        assertEquals("00:10", save.getStringExtra("count"));
        String file = save.getStringExtra("fileName");
        // Passing file as the assertion message shows the real path if the folder prefix or the
        // .amr extension check fails.
        assertTrue(file, file.startsWith(PianoApp_.getInstance().defaultBookPath + "piano/song/temporary/") && file.endsWith(".amr"));

        SaveMediaActivity_ saveScreen = Robolectric.buildActivity(SaveMediaActivity_.class, save).setup().get();
        // The save screen shows the same length format for audio as for video.
        assertEquals("00'10''", ((TextView) saveScreen.findViewById(R.id.mediaTime)).getText().toString());
    }
}
