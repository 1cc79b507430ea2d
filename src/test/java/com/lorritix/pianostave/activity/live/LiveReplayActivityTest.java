/*
 * Follows a signed-in user from the live list into a bought replay and drives the player through
 * Robolectric's video view shadow. The shadow plays nothing, so the test fires the prepared and
 * completion callbacks itself. At each step it checks the masking layer, the progress bar, the
 * play icon and the end toast.
 */
package com.lorritix.pianostave.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class LiveReplayActivityTest {

    @Test
    public void aBoughtReplayPlaysPausesAndEnds() throws Exception {
        AppHost.start();
        AppHost.signIn("13800000001", "123456");
        LiveShowListActivity_ list = Robolectric.buildActivity(LiveShowListActivity_.class).setup().get();
        ListView rows = list.findViewById(R.id.LiveList);
        AppHost.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        // Row 4 is the last of the five entries and the one that must open the replay. The started
        // activity is awaited because navigation can follow a request instead of the tap itself.
        AppHost.tap(AppHost.row(rows, 4).findViewById(R.id.roomLayout));
        AppHost.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent replay = shadowOf(list).getNextStartedActivity();

        LiveReplayActivity_ activity = Robolectric.buildActivity(LiveReplayActivity_.class, replay).setup().get();
        // The anchor name is filled in asynchronously, so waiting for it shows the room details
        // have loaded before the video path is compared.
        AppHost.await(() -> "王芳老师".equals(((TextView) activity.findViewById(R.id.anchorName)).getText().toString()));
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        assertEquals("http://files.pianostave.example/files/live-replay-902.mp4", video.getVideoPath());

        // the platform player has the video ready
        video.getOnPreparedListener().onPrepared(null);
        AppHost.await(() -> activity.findViewById(R.id.masking).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_progress).getVisibility());

        // controlButton toggles playback. The first tap pauses and shows the play icon, and the
        // second resumes. The check reads the shadow's recorded state, not real playback.
        AppHost.tap(activity.findViewById(R.id.controlButton));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_icon).getVisibility());
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        AppHost.tap(activity.findViewById(R.id.controlButton));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // On completion the player must show the end toast and bring the play icon back.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("视频播放结束。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_icon).getVisibility());
    }
}
