/*
 * Exercises the local bookshelf tab end to end. A book downloaded from the online tab appears on
 * the shelf. Opening it starts the local details screen with its scores and makes the
 * recently-practised view visible. A confirmed long press removes it from the list and from disk.
 * setUp resets the database, makes AndroidAnnotations background tasks run inline and starts the
 * app host; tearDown restores the default executor. The tabs share one activity, and BookScreens
 * switches between tab indexes 2 and 1 on it.
 */
package com.lorritix.pianostave.fragment.book;

import static com.lorritix.pianostave.fragment.BookScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.book.BookLocalDetailsActivity_;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.cache.AppSharePreference;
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

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalBookFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshDatabase();
        // Running BackgroundExecutor tasks on the calling thread means a tap's background work has
        // finished when the tap returns, so assertions can follow it directly.
        BackgroundExecutor.setExecutor(Runnable::run);
        AppHost.start();
    }

    @After
    public void tearDown() {
        // The executor is static state; restoring the default keeps later test classes from
        // running background work inline.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void keepsDownloadedBooksOnTheShelf() throws Exception {
        AppHost.onWifi();
        OnlineBookFragment online = BookScreens.open(2, OnlineBookFragment.class);
        FragmentActivity home = online.getActivity();
        ListView library = online.getView().findViewById(R.id.listView);
        // The first row after the list's header views holds the first library book; the same
        // download view is checked again after delivery.
        TextView download = AppHost.row(library, library.getHeaderViewsCount()).findViewById(R.id.downLoad);
        AppHost.tap(download);
        // One download is expected from the single tap, after which the same button changes to its
        // open text.
        assertEquals(1, BookScreens.deliverDownloads());
        assertEquals("打开", download.getText().toString());

        LocalBookFragment local = BookScreens.tab(home, 1, LocalBookFragment.class);
        ListView shelf = local.getView().findViewById(R.id.listView);
        View recent = shelf.findViewById(R.id.recordBook1);
        // Before any book has been opened, the recently-practised view is invisible.
        assertEquals(View.INVISIBLE, recent.getVisibility());
        View book = AppHost.row(shelf, shelf.getHeaderViewsCount()).findViewById(R.id.itemLocalBookView1);
        assertEquals("约翰汤普森—简易钢琴教程1", ((TextView) book.findViewById(R.id.bookName)).getText().toString());
        // The first shelf row has a second book slot; with only one book on the shelf it stays
        // invisible.
        assertEquals(View.INVISIBLE, shelf.getAdapter().getView(shelf.getHeaderViewsCount(), null, shelf)
                .findViewById(R.id.itemLocalBookView2).getVisibility());

        // The book opens with its scores, and counts as practised recently.
        AppHost.tap(book.findViewById(R.id.icon));
        // Under Robolectric the tap only records the started intent, so the details activity is
        // built from that intent by hand.
        Intent open = shadowOf(home).getNextStartedActivity();
        BookLocalDetailsActivity_ detail = Robolectric.buildActivity(BookLocalDetailsActivity_.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("约翰汤普森—简易钢琴教程1", ((TextView) detail.findViewById(R.id.bookName)).getText().toString());
        assertEquals(Arrays.asList("C大调音阶", "小星星", "欢乐颂"), rows((ListView) detail.findViewById(R.id.staveListView), R.id.staveName));
        // Leaving the shelf tab and returning to it is the step after which the recent view is
        // expected to be visible.
        BookScreens.tab(home, 2, OnlineBookFragment.class);
        BookScreens.tab(home, 1, LocalBookFragment.class);
        assertEquals(View.VISIBLE, recent.getVisibility());

        // A long press deletes it, once confirmed.
        book = shelf.getAdapter().getView(shelf.getHeaderViewsCount(), null, shelf).findViewById(R.id.itemLocalBookView1);
        book.findViewById(R.id.icon).performLongClick();
        // baseDialogDetermineView confirms the delete dialog; idling the looper afterwards runs
        // the main-thread work that shows the toast and refreshes the list.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.baseDialogDetermineView));
        ShadowLooper.idleMainLooper();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Adapter count minus header views is the number of book rows, so zero means an empty
        // shelf.
        assertEquals(0, shelf.getAdapter().getCount() - shelf.getHeaderViewsCount());
        assertEquals(View.INVISIBLE, recent.getVisibility());
        // The book's folder is bookPath + machine id + "/10"; deletion must remove it from disk as
        // well as from the list.
        assertFalse(new File(PianoApp_.getInstance().bookPath + AppSharePreference.getMachineId() + "/10").exists());
    }
}
