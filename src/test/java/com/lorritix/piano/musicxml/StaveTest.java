/*
 * Parses the repeat.xml score through Stave and checks the parser's notes, the one repeat it
 * finds, and where the layout placed each measure on the pages. Durations and start times are in
 * ticks: the first note, a quarter, lasts 4, and the repeat's times show the measures starting at
 * 0, 16, 32 and 48.
 */
package com.lorritix.piano.musicxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorritix.piano.musicxml.att.MeasureEvent;
import com.lorritix.piano.musicxml.att.NoteEvent;
import com.lorritix.piano.musicxml.att.Repeat;
import com.lorritix.pianostave.activity.BaseActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaveTest {

    public static class ScoreActivity extends BaseActivity {
    }

    @Test
    public void readsTheScoreAndLaysOutItsPages() {
        BaseActivity activity = Robolectric.buildActivity(ScoreActivity.class).create().get();
        Stave stave = new Stave(activity);
        String xml = getClass().getResource("/score/repeat.xml").getPath();
        stave.initXML(activity, xml);
        stave.initBitmap(xml.replace("repeat.xml", "PIC_repeat"));

        List<MeasureEvent> measures = stave.mXmlParser.getmEvents();
        assertEquals(4, measures.size());
        // The first note of measure 1 is C4 and lasts 4 ticks.
        NoteEvent first = measures.get(0).getNoteEvents().get(0);
        assertEquals("C", first.getStep());
        assertEquals("4", first.getOctave());
        assertEquals(4, first.getDuration());
        NoteEvent sharp = measures.get(2).getNoteEvents().get(2);
        assertEquals("F", sharp.getStep());
        assertEquals("1", sharp.getAlter());
        // Starts 8 ticks after measure 3 opens at tick 32.
        assertEquals(40, sharp.getStartTime());
        NoteEvent rest = measures.get(3).getNoteEvents().get(1);
        assertTrue(rest.isRest());
        assertEquals(8, rest.getDuration());
        // The rest starts 8 ticks into measure 4, which opens at 48, and lasts 8 ticks, twice the
        // quarter note.
        assertEquals(56, rest.getStartTime());

        // Measure 2 repeats; measure 3 is its first ending, measure 4 the second.
        assertEquals(1, stave.mXmlParser.getRepeats().size());
        Repeat repeat = stave.mXmlParser.getRepeats().get(0);
        // startTime is where measure 2 opens, oneHouseTime where the first ending opens, and
        // endTime and towHouseTime both where the second ending opens.
        assertEquals(16, repeat.startTime, 0);
        assertEquals(32, repeat.oneHouseTime);
        assertEquals(48, repeat.endTime);
        assertEquals(48, repeat.towHouseTime, 0);

        // Measure 3 starts a new system, measure 4 a new page at the top left again.
        assertEquals(0, measures.get(2).getPageNumber());
        assertEquals(1, measures.get(3).getPageNumber());
        assertTrue(measures.get(1).getX() > measures.get(0).getX());
        // A tolerance of 0.01 px treats positions as equal; measure 4 on page 1 must match measure
        // 1's position on page 0 exactly that way.
        assertEquals(measures.get(0).getX(), measures.get(2).getX(), 0.01);
        assertTrue(measures.get(2).getY() > measures.get(0).getY());
        assertEquals(measures.get(0).getX(), measures.get(3).getX(), 0.01);
        assertEquals(measures.get(0).getY(), measures.get(3).getY(), 0.01);
    }
}
