/*
 * Drives the scoring in UsbNoteContrast with notes played on a simulated USB-MIDI keyboard. setUp
 * registers a device with one audio-class MIDI-streaming interface and two bulk endpoints, then
 * starts USBManager with a handler that records presses (what 3002) and releases (what 3003) into
 * played. It also keeps the shadow of the manager's connection so that tests can push incoming
 * packets. Each case builds the score map by hand, with due times set relative to the real press
 * time, calls reset and then contrastNotes, and reads UsbNoteContrast's static counters.
 */
package com.lorritix.piano.usb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;

import com.lorritix.piano.musicxml.Stave;
import com.lorritix.pianostave.activity.BaseActivity;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UsbNoteContrastTest {

    public static class ScoreActivity extends BaseActivity {
    }

    private Stave stave;
    private USBManager usbManager;
    private ShadowUsbDeviceConnection keyboard;
    /**
     * Keyed by MIDI key number as text, so a second press of the same key replaces the first
     * entry.
     */
    private final HashMap<String, UsbNote> played = new HashMap<String, UsbNote>();
    /**
     * Score notes, keyed by key number as text like played.
     */
    private final HashMap<String, UsbNote> score = new HashMap<String, UsbNote>();

    @Before
    public void setUp() {
        BaseActivity activity = Robolectric.buildActivity(ScoreActivity.class).create().get();
        stave = new Stave(activity);
        // A keyboard with a USB-MIDI interface, plugged in and allowed.
        UsbInterface midi = new UsbInterface(0, 0, "MIDI", UsbConstants.USB_CLASS_AUDIO, 3, 0);
        // 0x81 is an IN endpoint (bit 7 set) and 0x01 an OUT endpoint, both bulk with 4-byte
        // packets, the size of one USB-MIDI event.
        midi.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 4, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 4, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new Parcelable[]{midi});
        UsbDevice piano = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, "Maker", "USB Piano", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, true, false, false).build(new IUsbSerialReader.Default());
        // Passing true grants the device permission up front, so no permission prompt is involved.
        shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(piano, true);

        usbManager = new USBManager();
        // Keeps the keys as YamahaStaveActivity does.
        usbManager.onCreate(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj carries the key number, turned into text to match the map keys.
                if (msg.what == 3002) {
                    UsbNote note = new UsbNote();
                    note.note = "" + msg.obj;
                    note.onTime = System.currentTimeMillis();
                    played.put(note.note, note);
                } else if (msg.what == 3003) {
                    UsbNote note = played.get("" + msg.obj);
                    note.offTime = System.currentTimeMillis();
                    note.isOff = true;
                }
            }
        });
        // Reads USBManager's private connection field; data written to this shadow reaches the
        // manager as if it came from the keyboard.
        keyboard = shadowOf((UsbDeviceConnection) ReflectionHelpers.getField(usbManager, "connection"));
    }

    @After
    public void tearDown() {
        usbManager.onDestroy();
    }

    @Test
    public void countsARightNoteButNotAWrongOrALateOne() throws Exception {
        // Right: C4 is played when it is due.
        UsbNoteContrast.reset(stave);
        play(60);
        // Due exactly when the key went down.
        score.put("60", scoreNote("60", played.get("60").onTime));
        UsbNoteContrast.contrastNotes(played, score, stave);
        assertEquals(1, UsbNoteContrast.perfect);
        assertEquals(UsbNoteContrast.maxScore, UsbNoteContrast.total);

        // Wrong: D#4 is played when D4 is due.
        UsbNoteContrast.reset(stave);
        play(63);
        // played and score still hold C4 from the first case, since only reset ran; the new pair
        // is D#4 played against D4 due.
        score.put("62", scoreNote("62", played.get("63").onTime));
        UsbNoteContrast.contrastNotes(played, score, stave);
        assertEquals(0, UsbNoteContrast.amount);
        assertEquals(0, UsbNoteContrast.total);

        // Late: E4 is played 400 ms after it was due.
        UsbNoteContrast.reset(stave);
        // Both maps are emptied here, so only E4 is compared.
        played.clear();
        score.clear();
        play(64);
        // Due 400 ms before the actual press.
        score.put("64", scoreNote("64", played.get("64").onTime - 400));
        UsbNoteContrast.contrastNotes(played, score, stave);
        assertEquals(1, UsbNoteContrast.miss);
        assertEquals(0, UsbNoteContrast.total);
    }

    @Test
    public void aStrayKeyTakesBackThePointsOfTheNoteBefore() throws Exception {
        // C4 is played 200 ms late and held 400 ms too long: a great with 2 points.
        UsbNoteContrast.reset(stave);
        play(60);
        UsbNote due = scoreNote("60", played.get("60").onTime - 200);
        // The played note's offTime is known here because play waits for the release.
        due.offTime = played.get("60").offTime - 400;
        score.put("60", due);
        UsbNoteContrast.contrastNotes(played, score, stave);
        assertEquals(1, UsbNoteContrast.great);
        assertEquals(2, UsbNoteContrast.total);

        // Then a key that no note asks for: the great becomes a miss.
        play(62);
        // Sleeps past maxTime, so the stray key's press lies more than maxTime in the past when
        // contrastNotes runs.
        Thread.sleep(UsbNoteContrast.maxTime + 50);
        UsbNoteContrast.contrastNotes(played, score, stave);
        assertEquals(0, UsbNoteContrast.great);
        assertEquals(1, UsbNoteContrast.miss);
        assertEquals(0, UsbNoteContrast.total);
    }

    /**
     * A note of the score as the screen keeps it while playing: due at onTime for 100 ms.
     */
    private UsbNote scoreNote(String note, long onTime) {
        UsbNote xmlNote = new UsbNote();
        xmlNote.note = note;
        xmlNote.isOn = true;
        xmlNote.onTime = onTime;
        xmlNote.offTime = onTime + 100;
        return xmlNote;
    }

    /**
     * Presses and releases a key on the keyboard, and waits until the screen's handler has both.
     */
    private void play(int key) throws Exception {
        // USB-MIDI event packets: cable 0 with code index 9 (note-on) or 8 (note-off), then status
        // byte, key, and velocity 80 or 0.
        keyboard.writeIncomingData(new byte[]{0x09, (byte) 0x90, (byte) key, 80});
        keyboard.writeIncomingData(new byte[]{0x08, (byte) 0x80, (byte) key, 0});
        // Polls up to 200 x 5 ms = 1 s, idling the main looper each time so the handler runs and
        // records both the press and the release.
        for (int i = 0; i < 200 && (played.get("" + key) == null || !played.get("" + key).isOff); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
