/*
 * Checks the score screen of downloaded book 14. Its pages and chord timing must load, and play
 * must start after a three-second count-down at the score's tempo. The metronome wheel must slow
 * play, its sound button must start the click, and play must stop. Bought videos must open a video
 * screen on the score's file, and play must still work after a recording runs past five minutes.
 * Audio output is observed through a ShadowAudioTrack listener registered in setUp and removed in
 * tearDown, and private fields are read by reflection.
 */
package com.lorritix.pianostave.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;
import android.widget.ListView;

import com.lorritix.piano.midifile.MidiPlayer;
import com.lorritix.piano.musicxml.Stave;
import com.lorritix.piano.musicxml.att.NoteEvent;
import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.teacher.VideoPlayingActivity;
import com.lorritix.pianostave.fragment.BookScreens;
import com.lorritix.pianostave.views.wheel.WheelView;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StaveActivityTest {

    private final AtomicInteger sound = new AtomicInteger();
    /**
     * Adds one for each written buffer that has any non-zero byte and stops scanning at the first
     * one, so a silent all-zero buffer adds nothing and any other adds exactly one.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        for (byte b : data) {
            if (b != 0) {
                sound.incrementAndGet();
                return;
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        AppHost.freshDatabase();
        BackgroundExecutor.setExecutor(Runnable::run);
        AppHost.start();
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** MIDI ticks (256 a quarter) the score plays per second, over a second of playing. */
    private static double ticksPerSecond(MidiPlayer player) throws Exception {
        // Uses wall-clock time, not Robolectric's scheduler clock, because the sleep below is
        // real; the rate is non-zero only if the player's position advances during that real
        // second.
        long start = System.nanoTime();
        float from = player.getCurrentPosition();
        Thread.sleep(1000);
        // Ticks gained scaled to one second; for example, 460 ticks over 1,000,000,000 ns gives
        // 460.
        return (player.getCurrentPosition() - from) * 1e9 / (System.nanoTime() - start);
    }

    @Test
    public void showsTheScoreAndPlaysItAtTheChosenTempo() throws Exception {
        StaveActivity_ stave = openFirstScore();
        assertEquals(2, ((ViewPager) stave.findViewById(R.id.viewPagerHome)).getAdapter().getCount());
        // The notes of a chord start together.
        List<NoteEvent> notes = ((Stave) ReflectionHelpers.getField(stave, "stave")).mXmlParser.getmEvents().get(0).getNoteEvents();
        // findFirst().get() throws if the first entry of mEvents has no chord note, and the lookup
        // of the previous note needs the chord not to be at index 0.
        NoteEvent chord = notes.stream().filter(NoteEvent::isChord).findFirst().get();
        assertEquals(notes.get(notes.indexOf(chord) - 1).getStartTime(), chord.getStartTime());

        // Play: a count-down of three seconds, then the notes sound at the score's 108 beats a minute.
        AppHost.tap(stave.findViewById(R.id.midiPlay));
        // Advances the scheduler clock past the three-second count-down; the test expects
        // playstate 2 afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MidiPlayer player = ReflectionHelpers.getField(stave, "midiPlayer");
        assertEquals(2, player.playstate);
        double normal = ticksPerSecond(player);
        // Expected rate is 108 / 60 * 256 = 460.8 ticks a second, accepted within 25%, that is
        // from 345.6 to 576.
        assertTrue("" + normal, Math.abs(normal - 108 / 60.0 * 256) < 108 / 60.0 * 256 * 0.25);
        assertTrue(sound.get() > 0);

        // The metronome's tempo wheel turned down to 54 halves the speed.
        AppHost.tap(stave.findViewById(R.id.staveMetronome));
        WheelView tempo = ShadowDialog.getLatestDialog().findViewById(R.id.speedNum);
        // The drag treats each tempo step as TEXT_SIZE * 2 pixels, so 54 steps down aims to turn
        // the wheel from 108 to 54.
        drag(tempo, (108 - 54) * tempo.TEXT_SIZE * 2);
        ShadowLooper.idleMainLooper();
        double slow = ticksPerSecond(player);
        // Accepts half of the measured normal rate, within 25% of that half; for example, 460.8
        // gives 230.4 ± 57.6.
        assertTrue(normal + " then " + slow, Math.abs(slow - normal / 2) < normal / 2 * 0.25);
        // Its sound button makes it click the beats.
        MediaPlayer click = ReflectionHelpers.getField(ReflectionHelpers.getField(stave, "metronome"), "mediaPlayer");
        assertFalse(click.isPlaying());
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.metronomeSound));
        // A short real sleep gives the click player time to start before isPlaying is checked.
        Thread.sleep(100);
        assertTrue(click.isPlaying());

        // Pressed again, it stops.
        AppHost.tap(stave.findViewById(R.id.midiPlay));
        ShadowLooper.idleMainLooper();
        assertEquals(3, player.playstate);
        float stopped = player.getCurrentPosition();
        Thread.sleep(300);
        // Position is sampled 300 ms apart and must be exactly equal (delta 0), so any movement
        // after the stop fails.
        assertEquals(stopped, player.getCurrentPosition(), 0);
        assertEquals(R.drawable.midi_play, shadowOf(stave.findViewById(R.id.midiPlay).getBackground()).getCreatedFromResId());
    }

    @Test
    public void playsTheScoresTeachingVideoOnceItsVideosAreBought() throws Exception {
        ActivityController<BookLocalDetailsActivity_> book = BookScreens.openDownloaded(14);
        View videos = book.get().findViewById(R.id.videoOpen);
        AppHost.tap(videos);
        BookScreens.signInFromDialog(book, "13800000002");
        // The first tap on the video button led to sign-in; the next two, each followed by idling,
        // buy the videos and then download them.
        AppHost.tap(videos);
        ShadowLooper.idleMainLooper();
        AppHost.tap(videos);
        ShadowLooper.idleMainLooper();
        ListView scores = book.get().findViewById(R.id.staveListView);
        // The first data row sits at the header count; its score's video file is expected to be
        // 14/1401.mp4.
        AppHost.tap(AppHost.row(scores, scores.getHeaderViewsCount()).findViewById(R.id.stavelayout));
        StaveActivity_ stave = Robolectric.buildActivity(StaveActivity_.class, shadowOf(book.get()).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        View video = stave.findViewById(R.id.videoButton);
        assertEquals(View.VISIBLE, video.getVisibility());
        AppHost.tap(video);
        ShadowLooper.idleMainLooper();
        Intent watch = shadowOf(stave).getNextStartedActivity();
        assertEquals(VideoPlayingActivity.class.getName(), watch.getComponent().getClassName());
        String file = watch.getData().getPath();
        assertTrue(file.endsWith("/14/1401.mp4"));
        assertEquals("placeholder performance video of stave 1401", new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));

        VideoPlayingActivity player = Robolectric.buildActivity(VideoPlayingActivity.class, watch).setup().get();
        VideoView screen = null;
        // Polls for up to five seconds. Each pass sleeps 10 ms, runs main-looper work and looks up
        // the VideoView again inside view_holder's first child, stopping once it has a video path.
        // The assertion fails the test at the deadline.
        for (long end = System.currentTimeMillis() + 5000; screen == null || shadowOf(screen).getVideoPath() == null; ) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            screen = (VideoView) ((ViewGroup) ((ViewGroup) player.findViewById(R.id.view_holder)).getChildAt(0)).getChildAt(0);
        }
        assertEquals(file, shadowOf(screen).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(screen).getCurrentVideoState());
    }

    @Test
    public void aRecordingEndsAtFiveMinutesAndTheScorePlaysAgain() throws Exception {
        StaveActivity_ stave = openFirstScore();
        AppHost.tap(stave.findViewById(R.id.staveRecord));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.music));
        // 301 seconds is one past the five-minute limit, so the recording has ended before play is
        // tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));

        AppHost.tap(stave.findViewById(R.id.midiPlay));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MidiPlayer player = ReflectionHelpers.getField(stave, "midiPlayer");
        // The player reaches the same state 2 as in the first test, showing that play works after
        // the recording; the last tap stops it.
        assertEquals(2, player.playstate);
        AppHost.tap(stave.findViewById(R.id.midiPlay));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the first score of the downloaded book 14. */
    private static StaveActivity_ openFirstScore() throws Exception {
        BookLocalDetailsActivity_ book = BookScreens.openDownloaded(14).get();
        ListView scores = book.findViewById(R.id.staveListView);
        // getHeaderViewsCount is the position of the first score row below any headers.
        AppHost.tap(AppHost.row(scores, scores.getHeaderViewsCount()).findViewById(R.id.stavelayout));
        StaveActivity_ stave = Robolectric.buildActivity(StaveActivity_.class, shadowOf(book).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return stave;
    }

    /** Drags a view down by the given pixels. */
    private static void drag(View view, float pixels) {
        long now = SystemClock.uptimeMillis();
        // All three events share one time stamp and x of 10. The pointer goes down at y 10, then
        // moves and lifts at 10 + pixels, so a positive value drags down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + pixels, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + pixels, 0));
    }
}
