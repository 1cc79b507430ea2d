/*
 * Follows one online book from the list to its detail screen and through a download. The fifth
 * data row opens book 12, whose description and three score names are checked. On mobile data a
 * download tap only raises a reminder dialog. On Wi-Fi the tap delivers one download, relabels the
 * button, raises the book's download count in the store and writes the score files. A last tap on
 * the relabelled button opens the local details screen for the same book.
 */
package com.lorritix.pianostave.activity.book;

import static com.lorritix.pianostave.fragment.BookScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.fragment.BookScreens;
import com.lorritix.pianostave.fragment.book.OnlineBookFragment;

import backend.Store;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookOnlineDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshDatabase();
        BackgroundExecutor.setExecutor(Runnable::run);
        AppHost.start();
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void showsABookAndDownloadsIt() throws Exception {
        Store store = backend.BackendServer.startOnce();
        // Read before any download, so the later check expects exactly one more than the seed
        // value.
        int downloads = store.find("books", "BookID", 12).getInt("DownloadQuantity");
        OnlineBookFragment online = BookScreens.open(2, OnlineBookFragment.class);
        ListView list = online.getView().findViewById(R.id.listView);
        // Header rows count toward list positions, so adding getHeaderViewsCount skips them;
        // header count plus 4 is the fifth data row.
        AppHost.tap(AppHost.row(list, list.getHeaderViewsCount() + 4).findViewById(R.id.itemLayoout));
        Intent open = shadowOf(online.getBaseActivity()).getNextStartedActivity();
        assertEquals(12, open.getIntExtra("bookId", 0));
        BookOnlineDetailsActivity_ detail = Robolectric.buildActivity(BookOnlineDetailsActivity_.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("训练手指独立与均匀的初级练习曲", ((TextView) detail.findViewById(R.id.desc)).getText().toString());
        assertEquals(Arrays.asList("练习曲 No.1", "练习曲 No.2", "练习曲 No.3"),
                rows((ListView) detail.findViewById(R.id.staveListView), R.id.staveName));
        TextView button = detail.findViewById(R.id.downLoad);
        assertEquals("下载", button.getText().toString());

        // On mobile data the app asks to change its settings first, and downloads nothing.
        AppHost.tap(button);
        assertEquals("流量提醒", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.baseDialogOperateExplanationId)).getText().toString());
        // No download is expected to have been started by the tap on mobile data, so
        // deliverDownloads must report 0.
        assertEquals(0, BookScreens.deliverDownloads());

        AppHost.onWifi();
        AppHost.tap(button);
        assertEquals(1, BookScreens.deliverDownloads());
        assertEquals("打开", button.getText().toString());
        assertEquals(downloads + 1, store.find("books", "BookID", 12).getInt("DownloadQuantity"));
        // Downloaded files sit under bookPath, then the machine id, then the book id, for example
        // .../<machine id>/12/1202.xml and 1202.mid.
        String book = PianoApp_.getInstance().bookPath + AppSharePreference.getMachineId() + "/12/";
        assertTrue(new File(book + "1202.xml").exists() && new File(book + "1202.mid").exists());

        // With the book on disk, the same button now opens BookLocalDetailsActivity_ instead of
        // downloading again.
        AppHost.tap(button);
        Intent local = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookLocalDetailsActivity_.class.getName(), local.getComponent().getClassName());
        assertEquals(12, local.getIntExtra("bookId", 0));
    }
}
