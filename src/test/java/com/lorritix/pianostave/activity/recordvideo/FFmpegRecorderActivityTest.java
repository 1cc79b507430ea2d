/*
 * Two Robolectric tests of video recording. The first registers shadow state (mounted storage, one
 * back-facing camera, a QUALITY_HIGH camcorder profile), goes from the main menu into the
 * recorder, records ten seconds of main-looper time, and follows the recording to the save screen,
 * the video preview and the cover-frame picker. The second gives the cover picker a duration and a
 * 1920x1080 frame through the shadow metadata retriever, then checks that the JPEG it returns is
 * no wider than the screen. The shadow state is registered before the activities that read it are
 * built.
 */
package com.lorritix.pianostave.activity.recordvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.activity.comment.SetVideoFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.TimeUnit;

/** The camera and the mic are the host's: Robolectric's shadows, which record nothing. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegRecorderActivityTest {

    @Test
    public void recordsTenSecondsOfVideoAndHandsTheRecordingToTheSaveScreen() throws Exception {
        AppHost.start();
        // Sets up the shadow environment: external storage is reported as mounted and camera id 0
        // faces back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // Registers a QUALITY_HIGH profile for camera 0, so the recorder's camcorder profile
        // lookup finds an entry.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(10, 2, 2, 3000000, 30, 1280, 720, 3, 96000, 44100, 2, CamcorderProfile.QUALITY_HIGH));
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppHost.tap(main.findViewById(R.id.leftMenuImageView));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.video));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FFmpegRecorderActivity.class.getName(), intent.getComponent().getClassName());

        FFmpegRecorderActivity recorder = Robolectric.buildActivity(FFmpegRecorderActivity.class, intent).setup().get();
        // The fake holder never creates a surface by itself; calling surfaceCreated on each
        // registered callback runs whatever the recorder does on surface creation before start is
        // tapped.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) recorder.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppHost.tap(recorder.findViewById(R.id.start));
        // Moves the shadow main looper clock forward 10 seconds, which runs the timer ticks that
        // bring the progress text to 00:10.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("00:10", ((TextView) recorder.findViewById(R.id.progressTextView)).getText().toString());
        // A second tap on start stops recording, finishes the recorder and starts the save screen.
        AppHost.tap(recorder.findViewById(R.id.start));

        assertTrue(recorder.isFinishing());
        Intent save = shadowOf(recorder).getNextStartedActivity();
        assertEquals(SaveMediaActivity_.class.getName(), save.getComponent().getClassName());
        // This recorder sends index 2; the audio recorder test expects 1 for the same extra.
        assertEquals(2, save.getIntExtra("index", -1));
        assertEquals("00:10", save.getStringExtra("count"));
        assertTrue(save.getStringExtra("fileName").endsWith(".mp4"));
        // fileName and path carry the same value, an .mp4 path that the save screen later hands to
        // the preview.
        assertEquals(save.getStringExtra("fileName"), save.getStringExtra("path"));

        SaveMediaActivity_ saveScreen = Robolectric.buildActivity(SaveMediaActivity_.class, save).setup().get();
        // The save screen turns the count 00:10 into the 00'10'' format.
        assertEquals("00'10''", ((TextView) saveScreen.findViewById(R.id.mediaTime)).getText().toString());
        AppHost.tap(saveScreen.findViewById(R.id.mediaPlay));
        Intent preview = shadowOf(saveScreen).getNextStartedActivity();
        assertEquals(PreViewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(save.getStringExtra("path"), preview.getDataString());
        PreViewVideoActivity player = Robolectric.buildActivity(PreViewVideoActivity.class, preview).setup().get();
        // isShown is true only if the view and all its ancestors are visible and attached to a
        // window.
        assertTrue(player.findViewById(R.id.b_videoview).isShown());

        AppHost.tap(saveScreen.findViewById(R.id.cover));
        // The cover picker is started for a result, so its intent comes from
        // getNextStartedActivityForResult, not getNextStartedActivity.
        Intent cover = shadowOf(saveScreen).getNextStartedActivityForResult().intent;
        SetVideoFrameActivity frames = Robolectric.buildActivity(SetVideoFrameActivity.class, cover).setup().get();
        AppHost.tap(frames.findViewById(R.id.accomplish));
        assertTrue(frames.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCoverFrameOfAFullHdVideoComesBackNoWiderThanTheScreen() throws Exception {
        // No file is needed at this path; the shadow retriever answers from data registered for
        // this DataSource.
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/song.mp4";
        DataSource video = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path));
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // the picker opens on the frame one pixel into the 10 s strip
        long firstPick = (long) (10000f / RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels) * 1000;
        // The frame must be registered at exactly the time the picker asks for. For example, on a
        // 320 px wide screen 10000f/320 = 31.25, cast to 31, times 1000 gives 31000 µs.
        ShadowMediaMetadataRetriever.addFrame(video, firstPick, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        SetVideoFrameActivity frames = Robolectric.buildActivity(SetVideoFrameActivity.class, new Intent().putExtra("path", path)).setup().get();
        AppHost.tap(frames.findViewById(R.id.accomplish));
        // The result carries the chosen frame as JPEG bytes under "bitmap"; NATIVE graphics mode
        // makes BitmapFactory decode real pixel dimensions.
        byte[] jpeg = shadowOf(frames).getResultIntent().getByteArrayExtra("bitmap");
        // The source frame is 1920 px wide, wider than the test screen, so this passes only if the
        // picker scaled the frame down.
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth() <= frames.getResources().getDisplayMetrics().widthPixels);
    }
}
