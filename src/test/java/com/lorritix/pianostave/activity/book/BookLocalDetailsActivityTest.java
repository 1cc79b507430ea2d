/*
 * Checks buying and downloading a book's teaching videos on the local book screen against the
 * backend store. Each tap on the video button moves one step: sign-in, then purchase, then
 * download. A user with enough gold beans pays 100 and gains the book's permission, then gets the
 * video archive. A user with too few gets a toast, and nothing in the store changes.
 */
package com.lorritix.pianostave.activity.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.fragment.BookScreens;

import backend.Store;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BookLocalDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.freshDatabase();
        // Runs AndroidAnnotations background tasks inline on the calling thread, so their results
        // are in place when a tap returns; tearDown puts the default executor back so later tests
        // are not affected.
        BackgroundExecutor.setExecutor(Runnable::run);
        AppHost.start();
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void ordersTheBooksTeachingVideosWithGoldBeansThenDownloadsThem() throws Exception {
        Store store = backend.BackendServer.startOnce();
        ActivityController<BookLocalDetailsActivity_> book = BookScreens.openDownloaded(10);
        AppHost.tap(book.get().findViewById(R.id.videoOpen));
        BookScreens.signInFromDialog(book, "13800000001");
        // The balance is read after sign-in, so the check below is relative to whatever the seed
        // user holds; for example, 500 before must become 400 after.
        int beans = store.find("users", "AccountID", "10001").getInt("GoldBean");

        AppHost.tap(book.get().findViewById(R.id.videoOpen));
        ShadowLooper.idleMainLooper();
        assertEquals(beans - 100, store.find("users", "AccountID", "10001").getInt("GoldBean"));
        assertTrue(AppSharePreference.getPermissions().contains("10"));

        AppHost.tap(book.get().findViewById(R.id.videoOpen));
        ShadowLooper.idleMainLooper();
        // The third tap downloads: the archive is named by the book id followed by video.zip, and
        // the button's background switches to the ready image.
        assertTrue(new File(PianoApp_.getInstance().bookPath + "10video.zip").exists());
        assertEquals(R.mipmap.stave_list_video_ok,
                shadowOf(book.get().findViewById(R.id.videoOpen).getBackground()).getCreatedFromResId());
    }

    @Test
    public void tooFewGoldBeansBuyNothing() throws Exception {
        Store store = backend.BackendServer.startOnce();
        ActivityController<BookLocalDetailsActivity_> book = BookScreens.openDownloaded(12);
        AppHost.tap(book.get().findViewById(R.id.videoOpen));
        BookScreens.signInFromDialog(book, "13800000003");
        int beans = store.find("users", "AccountID", "10003").getInt("GoldBean");

        AppHost.tap(book.get().findViewById(R.id.videoOpen));
        ShadowLooper.idleMainLooper();
        // For user 10003 the toast appears, and both the balance and the empty Permissions value
        // stay as they were.
        assertEquals("您的金豆不足,请充值", ShadowToast.getTextOfLatestToast());
        assertEquals(beans, store.find("users", "AccountID", "10003").getInt("GoldBean"));
        assertEquals("", store.find("users", "AccountID", "10003").optString("Permissions"));
    }
}
