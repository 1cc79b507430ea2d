/*
 * Plays the MIDI file beside the repeat.xml score through MidiPlayer and records each event it
 * hands to the listener, with the nanosecond time it arrived. setUp builds an activity, loads the
 * Stave from the XML and points the player at the matching .mid file. Because events arrive while
 * the test sleeps, each test polls playstate or the recorded list, and tearDown releases the
 * player.
 */
package com.lorritix.piano.midifile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorritix.piano.musicxml.Stave;
import com.lorritix.pianostave.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MidiPlayerTest {

    /**
     * Concrete activity that the test builds to host the Stave and the player.
     */
    public static class ScoreActivity extends BaseActivity {
    }

    private MidiPlayer player;
    /**
     * heard and heardAt grow together, so entry i of one matches entry i of the other.
     */
    private final List<Integer> heard = Collections.synchronizedList(new ArrayList<Integer>());
    private final List<Long> heardAt = Collections.synchronizedList(new ArrayList<Long>());

    @Before
    public void setUp() {
        BaseActivity activity = Robolectric.buildActivity(ScoreActivity.class).create().get();
        Stave stave = new Stave(activity);
        String xml = getClass().getResource("/score/repeat.xml").getPath();
        stave.initXML(activity, xml);
        player = new MidiPlayer(activity, xml.replace(".xml", ".mid"), "", stave);
        player.setOnSound(true);
        player.setEventListen(new EventListen() {
            @Override
            public void eventMidi(int data) {
                heardAt.add(System.nanoTime());
                heard.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        player.release();
    }

    @Test
    public void playsTheNotesInOrderAtTheSetTempoFromTheSeekPosition() throws Exception {
        // 500000 microseconds per quarter note is the standard MIDI default, 120 beats per minute.
        assertEquals(500000, player.miditempo, 0);
        // A quarter note (4 ticks) every 125 ms instead of 500.
        player.setTempo(0.25f);
        player.playstate = 2;
        // The second pass of the repeated measure, then the second ending.
        player.seekTo(48);
        player.playSound();
        // Waits up to 300 x 10 ms = 3 s for playstate to leave 2.
        for (int i = 0; i < 300 && player.playstate == 2; i++) {
            Thread.sleep(10);
        }

        List<Integer> keys = new ArrayList<Integer>();
        List<Long> times = new ArrayList<Long>();
        for (int i = 0; i < heard.size(); i++) {
            // Keeps only note-on messages, status 0x9n in the low byte, and takes the key from the
            // next byte masked to 7 bits.
            if ((heard.get(i) & 0xF0) == 0x90) {
                keys.add(heard.get(i) >> 8 & 0x7F);
                times.add(heardAt.get(i));
            }
        }
        assertEquals(Arrays.asList(67, 69, 71, 72, 72), keys);
        // Four quarter notes from the first to the last.
        long ms = (times.get(4) - times.get(0)) / 1000000;
        // At 125 ms a note, that is 500 ms; the 400 to 800 ms window allows for timer slack.
        assertTrue("took " + ms + " ms", ms >= 400 && ms <= 800);
        // Playback is expected to finish in state 3 with the position back at 0.
        assertEquals(3, player.playstate);
        assertEquals(0, player.getCurrentPosition(), 0);
    }

    @Test
    public void stopReleasesTheHeldNoteAndPlaysNoMore() throws Exception {
        player.playstate = 2;
        player.seekTo(0);
        player.playSound();
        // Waits up to 200 x 5 ms = 1 s for the first event.
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(5);
        }
        player.stopSound();
        player.playstate = 3;
        // Longer than the 500 ms to the next note.
        Thread.sleep(700);

        // Exactly two events: the note-on of key 60 with velocity 80 in the third byte, then its
        // note-off with velocity 0, and no later note.
        assertEquals(Arrays.asList(0x90 | 60 << 8 | 80 << 16, 0x80 | 60 << 8), heard);
    }
}
