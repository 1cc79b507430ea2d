/*
 * Runs the stave practice screen end to end under Robolectric with a simulated USB piano. The test
 * fakes a USB device that has one audio-class interface with two bulk endpoints, downloads a book,
 * opens its first score and downloads a sound font. It then sends timed key presses through the
 * shadowed USB connection. setUp swaps the AndroidAnnotations background executor for a
 * same-thread one, and tearDown closes the activity and puts the default back. Timing follows real
 * wall-clock time, with until() pumping the main looper while it waits. The result is read back
 * from the page's image views and from the final toast.
 */
package com.lorritix.pianostave.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.fragment.BookScreens;
import com.lorritix.pianostave.fragment.book.YamahaBookFragment;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class YamahaStaveActivityTest {

    /**
     * Set only once the test reaches the stave screen, so tearDown can finish its lifecycle.
     */
    private ActivityController<YamahaStaveActivity_> screen;

    @Before
    public void setUp() throws Exception {
        // Runs before AppHost.start(), so the host starts on the database it prepares.
        AppHost.freshDatabase();
        // Runs @Background work on the calling thread, so each tap returns only after its
        // background job has finished.
        BackgroundExecutor.setExecutor(Runnable::run);
        AppHost.start();
    }

    @After
    public void tearDown() {
        // Stays null if the test failed before building the stave screen, and then nothing is torn
        // down.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Restores the shared executor so later tests get real background threads again.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** A keyboard with a USB-MIDI interface, plugged in and allowed. */
    private static void plugInKeyboard() {
        // Audio class with subclass 3, which is the USB MIDI-streaming subclass, so the interface
        // looks like a MIDI port.
        UsbInterface midi = new UsbInterface(0, 0, "MIDI", UsbConstants.USB_CLASS_AUDIO, 3, 0);
        // Address 0x81 has the direction bit set, so it is the IN endpoint the app reads from;
        // 0x01 is the matching OUT endpoint.
        midi.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 4, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 4, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new Parcelable[]{midi});
        // The single configuration built above is the device's only configuration, so the MIDI
        // interface is the only one the app can find.
        UsbDevice piano = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, "Maker", "USB Piano", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, true, false, false).build(new IUsbSerialReader.Default());
        // The true flag registers the device as already permitted, so opening it needs no
        // permission prompt.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(piano, true);
    }

    /** Keeps the main thread going until the given time. */
    private static void until(long time) throws Exception {
        // Returns at once if the time has already passed; otherwise it drains queued main-thread
        // work every 5 ms so posted handlers run while real time advances.
        while (System.currentTimeMillis() < time) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Test
    public void practisesAScoreOnAUsbPianoAndMarksTheNotesMissed() throws Exception {
        plugInKeyboard();
        AppHost.onWifi();
        YamahaBookFragment yamaha = BookScreens.open(0, YamahaBookFragment.class);
        ListView books = yamaha.getView().findViewById(R.id.listView);
        // Picks the second data row: the header count is skipped, then one more row.
        View download = AppHost.row(books, books.getHeaderViewsCount() + 1).findViewById(R.id.downLoad);
        // The first tap starts the download and deliverDownloads completes it. The second tap on
        // the same button then starts the book's detail screen, which is read back as the next
        // started activity.
        AppHost.tap(download);
        BookScreens.deliverDownloads();
        AppHost.tap(download);
        YamahaBookLocalDetailsActivity_ book = Robolectric.buildActivity(YamahaBookLocalDetailsActivity_.class,
                shadowOf(yamaha.getActivity()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView scores = book.findViewById(R.id.staveListView);
        // Taps the first score row, the first position past the headers.
        AppHost.tap(AppHost.row(scores, scores.getHeaderViewsCount()).findViewById(R.id.stavelayout));
        screen = Robolectric.buildActivity(YamahaStaveActivity_.class, shadowOf(book).getNextStartedActivity()).setup();
        YamahaStaveActivity_ stave = screen.get();
        ShadowLooper.idleMainLooper();

        // The piano is connected; the app has no sound font yet and offers them to download.
        assertEquals(R.mipmap.connected_state, shadowOf(stave.findViewById(R.id.iv_connect_state).getBackground()).getCreatedFromResId());
        // Searches every dialog shown so far for the one holding sfListView, and the last match
        // wins. If none matches, fonts stays null and the next line throws.
        Dialog fonts = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.sfListView) != null) fonts = shown;
        }
        ListView offered = fonts.findViewById(R.id.sfListView);
        AppHost.tap(AppHost.row(offered, 0).findViewById(R.id.itemLayout));
        ShadowLooper.idleMainLooper();
        assertEquals("音色库下载完成", ShadowToast.getTextOfLatestToast());
        assertFalse(fonts.isShowing());

        // Practice mode, then play: the first tap loads the sound font, the second starts after "go".
        AppHost.tap(stave.findViewById(R.id.pianoSwitch));
        assertEquals("进入电钢练习模式", ShadowToast.getTextOfLatestToast());
        AppHost.tap(stave.findViewById(R.id.midiPlay));
        AppHost.tap(stave.findViewById(R.id.midiPlay));
        // Advances the main looper's clock by one second so a delayed playback start can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The pupil plays the right hand's C D E F of the first bar in time (96 a minute), but not
        // the left hand's C held below them.
        Object usb = ReflectionHelpers.getField(stave, "usbManager");
        ShadowUsbDeviceConnection keyboard = shadowOf((UsbDeviceConnection) ReflectionHelpers.getField(usb, "connection"));
        // Robolectric's pipe from the keyboard wakes its reader only once a second unless flushed.
        PipedOutputStream cable = ReflectionHelpers.getField(Shadow.extract(ReflectionHelpers.getField(
                ReflectionHelpers.getField(usb, "inputDevice"), "request")), "incomingDataPipedOutputStream");
        // At 96 beats a minute one beat is 60000 / 96 = 625 ms. Note i is pressed at start + i*625
        // and released 450 ms later, so F (i = 3) goes down at 1875 ms and up at 2325 ms.
        long start = System.currentTimeMillis();
        int[] keys = {60, 62, 64, 65};
        for (int i = 0; i < keys.length; i++) {
            until(start + i * 625);
            // Four-byte USB-MIDI packets: a note-on with velocity 80, and below it the matching
            // note-off with velocity 0.
            keyboard.writeIncomingData(new byte[]{0x09, (byte) 0x90, (byte) keys[i], 80});
            cable.flush();
            until(start + i * 625 + 450);
            keyboard.writeIncomingData(new byte[]{0x08, (byte) 0x80, (byte) keys[i], 0});
            cable.flush();
        }
        // Waits past the last release at 2325 ms before tapping play again.
        until(start + 2400);
        AppHost.tap(stave.findViewById(R.id.midiPlay));
        ShadowLooper.idleMainLooper();

        // The missed C is marked red on the page; the notes played right are not.
        Bitmap red = ReflectionHelpers.getField(ReflectionHelpers.getField(stave, "stave"), "redPoint");
        ViewGroup page = ((ViewPager) stave.findViewById(R.id.viewPagerHome)).findViewWithTag("0");
        int marks = 0;
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            // Counts only children whose tag contains an ampersand, that are visible and that show
            // the red bitmap. The cast assumes every such child is an ImageView.
            if (String.valueOf(child.getTag()).contains("&") && child.getVisibility() == View.VISIBLE
                    && ((BitmapDrawable) ((ImageView) child).getDrawable()).getBitmap() == red) {
                marks++;
            }
        }
        // Exactly one mark, for the left-hand C that was never sent.
        assertEquals(1, marks);

        // Played on to the end with one bar of it played, the practice scores under a star.
        AppHost.tap(stave.findViewById(R.id.midiPlay));
        // await polls until the toast matches. The score may be any digits but the star count must
        // be zero. String.valueOf turns a missing toast into "null", which never matches, so await
        // keeps waiting rather than throwing.
        AppHost.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("练习得分\\d+分，获得0颗星"));
    }
}
