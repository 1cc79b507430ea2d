/*
 * Stores a recording in the draft box from the save screen, finds that draft in the works screen,
 * and opens its preview to check the shown length. freshDatabase runs before each test so drafts
 * left by earlier tests do not appear as extra rows. The recording intent comes from
 * WorksTestHost, and each later screen is built from the intent that the screen before it recorded
 * as started.
 */
package com.lorritix.pianostave.activity.recordaudio;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.WorksTestHost;
import com.lorritix.pianostave.activity.recordvideo.SaveMediaActivity_;
import com.lorritix.pianostave.activity.user.MyWorksActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreViewAudioActivityTest {

    @Before
    public void freshDatabase() throws Exception {
        AppHost.freshDatabase();
    }

    @Test
    public void aSavedDraftPlaysFromTheDraftBoxWithItsLength() throws Exception {
        AppHost.start();
        AppHost.signIn("13800000003", "123456");
        SaveMediaActivity_ save = Robolectric.buildActivity(SaveMediaActivity_.class, WorksTestHost.recording()).setup().get();
        // tv_top_store keeps the work as a local draft instead of uploading it, which the toast
        // confirms.
        AppHost.tap(save.findViewById(R.id.tv_top_store));
        assertEquals("作品已存入草稿箱, 您可以在\"我的\"-\"我的作品\"中编辑", ShadowToast.getTextOfLatestToast());

        MyWorksActivity_ works = Robolectric.buildActivity(MyWorksActivity_.class).setup().get();
        AppHost.tap(works.findViewById(R.id.draft_box));
        ListView drafts = works.findViewById(R.id.myrecordList2);
        // The draft list fills asynchronously, so await polls until a row with the 10-second
        // length label exists; only then is it safe to tap.
        await(() -> rowWith(drafts, "时长: 00'10''") != null);
        AppHost.tap(rowWith(drafts, "时长: 00'10''").findViewById(R.id.drafts_rl));
        Intent intent = shadowOf(works).getNextStartedActivity();
        assertEquals(PreViewAudioActivity.class.getName(), intent.getComponent().getClassName());
        // The preview intent's data string is a plain file path, not a content URI, which is why
        // File can check that it exists.
        assertTrue(new File(intent.getDataString()).exists());

        PreViewAudioActivity preview = Robolectric.buildActivity(PreViewAudioActivity.class, intent).setup().get();
        TextView total = preview.findViewById(R.id.totalTime);
        // The total time is set only after the preview has loaded the file, so the test waits for
        // non-empty text before expecting 00:10 for the 10-second clip.
        await(() -> total.getText().length() > 0);
        assertEquals("00:10", total.getText().toString());
    }
}
