/*
 * Checks the two tabs of the collections screen: works collected on the server and scores
 * collected on the device. The test first collects a score from a downloaded book's stave page
 * before signing in. It then opens the collections screen, follows a work and a score to their
 * detail screens, and removes the score with a long press and a confirmation. shownList finds
 * whichever tab's list is visible, because each tab is a child of the same fragment group.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.fragment.BookScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.book.BookLocalDetailsActivity_;
import com.lorritix.pianostave.activity.book.StaveActivity_;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.fragment.BookScreens;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionsActivityTest {

    @Before
    public void setUp() throws Exception {
        // The database is reset before the app starts, so the scores tab holds only what this test
        // collects.
        AppHost.freshDatabase();
        BackgroundExecutor.setExecutor(Runnable::run);
        AppHost.start();
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /** The list of the tab shown. */
    private static ListView shownList(MyCollectionsActivity_ collections) {
        ViewGroup tabs = collections.findViewById(R.id.fragmentGroup);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Returns the list of the first visible child, so switching tabs changes which list
            // this finds.
            if (tabs.getChildAt(i).isShown()) {
                return tabs.getChildAt(i).findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void keepsTheCollectedWorksAndScores() throws Exception {
        // A score is collected on its page.
        BookLocalDetailsActivity_ book = BookScreens.openDownloaded(13).get();
        ListView scores = book.findViewById(R.id.staveListView);
        // Starting at the header count skips the list's header rows, so this taps the first score.
        AppHost.tap(AppHost.row(scores, scores.getHeaderViewsCount()).findViewById(R.id.stavelayout));
        StaveActivity_ stave = Robolectric.buildActivity(StaveActivity_.class, shadowOf(book).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        AppHost.tap(stave.findViewById(R.id.collection));
        // The collection icon switching to the collected image confirms that the score was saved.
        assertEquals(R.mipmap.music_detail_collect, shadowOf(((ImageView) stave.findViewById(R.id.collection)).getDrawable()).getCreatedFromResId());

        // Sign-in comes after the score is collected, yet the score still shows on the scores tab
        // below.
        AppHost.signIn("13800000001", "123456");
        MyCollectionsActivity_ collections = Robolectric.buildActivity(MyCollectionsActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionsActivity_.class)).setup().get();
        ShadowLooper.idleMainLooper();

        // The works collected on the server; one opens its page.
        ListView works = shownList(collections);
        View first = AppHost.row(works, 0);
        assertEquals("卡农", ((TextView) first.findViewById(R.id.works_name_tv)).getText().toString());
        AppHost.tap(first);
        Intent work = shadowOf(collections).getNextStartedActivity();
        assertEquals(ProductionDetailsActivity_.class.getName(), work.getComponent().getClassName());
        assertEquals("1004", work.getStringExtra("recordID"));

        // The scores collected on the phone; one opens, and a long press removes it.
        AppHost.tap(collections.findViewById(R.id.song_spectrum));
        ShadowLooper.idleMainLooper();
        ListView collected = shownList(collections);
        assertEquals(Arrays.asList("G大调小步舞曲"), rows(collected, R.id.song_spectrum_name));
        View row = AppHost.row(collected, 0);
        AppHost.tap(row);
        Intent open = shadowOf(collections).getNextStartedActivity();
        assertEquals(StaveActivity_.class.getName(), open.getComponent().getClassName());
        // The score row opens the stave screen with the collected score's id, 1301, as
        // musicScoreId.
        assertEquals("1301", open.getStringExtra("musicScoreId"));
        row.performLongClick();
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.baseDialogDetermineView));
        ShadowLooper.idleMainLooper();
        // Once the removal is confirmed and the looper idles, the list is empty and the
        // empty-state view beside it is shown.
        assertEquals(0, collected.getAdapter().getCount());
        assertTrue(((View) collected.getParent()).findViewById(R.id.collectNull).isShown());
    }
}
