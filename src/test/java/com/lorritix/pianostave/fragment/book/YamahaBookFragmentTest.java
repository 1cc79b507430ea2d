/*
 * Covers the Yamaha book tab for a signed-in user: listing, downloading and opening a book, and
 * the unlock flow that scans a QR code from the camera preview. setUp resets the database, runs
 * background work inline and signs in, so both tests start from the same account with no local
 * books. The second test drives the capture activity by hand. It fires the preview surface's
 * callbacks, reads the activity's camera through reflection and feeds it a generated NV21 frame
 * carrying a code the app refuses. frame builds that picture from a zxing QR matrix.
 */
package com.lorritix.pianostave.fragment.book;

import static com.lorritix.pianostave.fragment.BookScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.book.MipcaCaptureActivity_;
import com.lorritix.pianostave.activity.book.YamahaBookLocalDetailsActivity_;
import com.lorritix.pianostave.fragment.BookScreens;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class YamahaBookFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshDatabase();
        BackgroundExecutor.setExecutor(Runnable::run);
        AppHost.start();
        AppHost.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /**
     * Skips the list's header views, so index 0 is the first book row.
     */
    private static View row(ListView list, int index) {
        return AppHost.row(list, list.getHeaderViewsCount() + index);
    }

    @Test
    public void listsDownloadsAndOpensYamahaBooks() throws Exception {
        AppHost.onWifi();
        YamahaBookFragment yamaha = BookScreens.open(0, YamahaBookFragment.class);
        ListView list = yamaha.getView().findViewById(R.id.listView);
        // The first book name found anywhere in the list view, header views included, is checked
        // apart from the names rows returns.
        assertEquals("雅马哈儿童钢琴教程1", ((TextView) list.findViewById(R.id.bookName)).getText().toString());
        assertEquals(Arrays.asList("雅马哈流行钢琴曲选", "雅马哈儿童钢琴教程2"), rows(list, R.id.bookName));
        // Row 0 is the locked book that the second test unlocks, so its button shows the unlock
        // text rather than a download.
        assertEquals("解锁", ((TextView) row(list, 0).findViewById(R.id.downLoad)).getText().toString());

        TextView button = row(list, 1).findViewById(R.id.downLoad);
        assertEquals("下载", button.getText().toString());
        // Same tap-then-deliver pattern as the local shelf test: exactly one download completes
        // and the button switches to its open text.
        AppHost.tap(button);
        assertEquals(1, BookScreens.deliverDownloads());
        assertEquals("打开", button.getText().toString());

        // A second tap on the button, now in its open state, starts the details activity instead
        // of another download.
        AppHost.tap(button);
        Intent open = shadowOf(yamaha.getActivity()).getNextStartedActivity();
        YamahaBookLocalDetailsActivity_ book = Robolectric.buildActivity(YamahaBookLocalDetailsActivity_.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("音阶练习 2", "小星星 2"), rows((ListView) book.findViewById(R.id.staveListView), R.id.staveName));
    }

    @Test
    public void theUnlockCodeScannedFromTheBookIsRefused() throws Exception {
        YamahaBookFragment yamaha = BookScreens.open(0, YamahaBookFragment.class);
        ListView list = yamaha.getView().findViewById(R.id.listView);
        // The locked book's button opens a dialog whose unlock button starts the scanner with the
        // book's id, 21 for this row.
        AppHost.tap(row(list, 0).findViewById(R.id.downLoad));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.unlock_btn));
        Intent scan = shadowOf(yamaha.getActivity()).getNextStartedActivity();
        assertEquals(21, scan.getIntExtra("bookId", 0));

        MipcaCaptureActivity_ capture = Robolectric.buildActivity(MipcaCaptureActivity_.class, scan).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Each registered SurfaceHolder callback is told the surface was created, so the capture
        // activity reacts as if its preview surface had appeared on a device.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        ShadowLooper.idleMainLooper();
        // The camera is a private field of the capture activity; reading it by reflection gives
        // the preview size the activity configured.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at that preview size so its byte layout matches what the camera would
        // deliver.
        shadowOf(camera).invokePreviewCallback(frame("YMH-21-0000", size.width, size.height));
        ShadowLooper.idleMainLooper();

        // After the refused code the capture screen finishes, a dialog with a scan-again button is
        // showing, and the book row still shows the unlock text.
        assertEquals("解锁码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(capture.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.bt_scan_again) != null);
        assertEquals("解锁", ((TextView) row(list, 0).findViewById(R.id.downLoad)).getText().toString());
    }

    /** A camera preview frame (NV21) showing a QR code with the text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR matrix is rendered at the full frame size, so each matrix cell maps to exactly
        // one luminance byte.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds a full-size Y plane followed by an interleaved VU plane of half that size.
        // For 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma; the whole buffer is filled with it and the loop below overwrites
        // only the Y plane, leaving a grey-scale picture.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark QR modules become luminance 0 and light ones 255, the widest contrast the
                // decoder can get.
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }
}
