/*
 * Tests unpacking and downloading of book zips. unZip connects BookUnZipServiceImpl to a view that
 * records outcomes in results. It then unpacks a zip the test wrote to localUri as <bookID>.zip. A
 * good zip must become files under <localUri>42/<bookID>/ with totalTime "0" and the zip removed.
 * A broken one must report an error, delete the zip and drop the book's database row. The service
 * test binds DownloadBookService, downloads book 12 from the backend and pumps the main looper
 * until a result arrives. It then checks that progress rose strictly to 100 and that every stave
 * of the book was unpacked.
 */
package com.lorritix.pianostave.service.book;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.iview.book.IBookUnZipView;
import com.lorritix.pianostave.service.book.impl.BookUnZipServiceImpl;

import backend.BackendServer;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A book zip is downloaded with progress, then unpacked to <localUri><accountid>/<bookID>/ where the
 * score screens read <StaffID>.xml, .mid and PIC_<StaffID>_n.png.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {

    /**
     * TemporaryFolder gives each test its own directory, deleted afterwards, so files from one
     * test cannot satisfy another test's checks.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Written by both the unzip view and the download listener; each test expects exactly one
     * entry.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void freshDatabaseForThisApp() throws Exception {
        AppHost.freshDatabase();
    }

    /**
     * Builds a book of account 42 whose localUri is the temp folder with a trailing slash. The
     * slash matters because paths are built by plain concatenation, e.g. "<root>/" + "12.zip".
     */
    private BookInfo book(int id) {
        BookInfo book = new BookInfo();
        book.accountid = "42";
        book.bookType = 2;
        book.bookID = id;
        book.bookName = "Czerny";
        book.localUri = folder.getRoot() + "/";
        return book;
    }

    /**
     * The zip holds one stave, s1: its score xml, its midi and the picture of its first page, in
     * the layout the class comment describes.
     */
    private static byte[] bookZip(byte[] page) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Object[] entry : new Object[][] {{"s1.xml", "<score-partwise/>".getBytes("UTF-8")},
                {"s1.mid", "MThd".getBytes("UTF-8")}, {"PIC_s1_1.png", page}}) {
            zip.putNextEntry(new ZipEntry((String) entry[0]));
            zip.write((byte[]) entry[1]);
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static void assertUnpacked(BookInfo book, byte[] page) throws Exception {
        // Unpacked files land in localUri + "42/" + bookID + "/", for book 12 "<root>/42/12/".
        String dir = book.localUri + "42/" + book.bookID + "/";
        assertEquals("<score-partwise/>", new String(Files.readAllBytes(Paths.get(dir + "s1.xml")), "UTF-8"));
        assertTrue(new File(dir + "s1.mid").exists());
        assertArrayEquals(page, Files.readAllBytes(Paths.get(dir + "PIC_s1_1.png")));
        // The book's database row must read back with totalTime "0" once unpacked.
        assertEquals("0", new BookSQLite().queryBookInfo("42", book.bookID).totalTime);
        // The zip that was unpacked must no longer exist in localUri.
        assertFalse(new File(book.localUri + book.bookID + ".zip").exists());
    }

    private void unZip(BookInfo book) {
        BookUnZipService unZip = new BookUnZipServiceImpl();
        unZip.init(new IBookUnZipView() {
            @Override
            public void bookUnZipSuccess(int bookId) {
                results.add("unzipped " + bookId);
            }

            @Override
            public void bookUnZipError(String message) {
                results.add("error");
            }

            @Override
            public boolean isResponseResult() {
                return true;
            }

            @Override
            public void tokenFail() {
            }
        });
        // Results are checked right after this call returns, so the test relies on the outcome
        // being reported before bookUnZip returns.
        unZip.bookUnZip(book);
    }

    @Test
    public void aDownloadedZipIsUnpackedIntoTheBookFolder() throws Exception {
        BookInfo book = book(12);
        // The row is inserted first so the unpacked book's database query, or its removal in the
        // broken case, has a row to act on.
        new BookSQLite().insertBook(book);
        byte[] page = {1, 2, 3};
        Files.write(Paths.get(book.localUri + "12.zip"), bookZip(page));

        unZip(book);

        assertEquals(Arrays.asList("unzipped 12"), results);
        assertUnpacked(book, page);
    }

    @Test
    public void aBrokenZipIsDroppedSoTheBookIsDownloadedAgain() throws Exception {
        BookInfo book = book(13);
        new BookSQLite().insertBook(book);
        Files.write(Paths.get(book.localUri + "13.zip"), "not a zip".getBytes("UTF-8"));

        unZip(book);

        assertEquals(Arrays.asList("error"), results);
        assertFalse(new File(book.localUri + "13.zip").exists());
        // The book's row is gone as well, so queryBookInfo returns null.
        assertNull(new BookSQLite().queryBookInfo("42", 13));
    }

    @Test
    public void theServiceReportsProgressThenTheUnpackedBook() throws Exception {
        // The expected staves come from the backend's bookStaves table for book 12, so the file
        // check follows whatever the backend serves.
        List<JSONObject> staves = BackendServer.startOnce().where("bookStaves", "BookID", 12);
        BookInfo book = book(12);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadBookService_.class)
                .putExtra("bookid", 12).putExtra("itemData", book).putExtra("operating", 1);
        ServiceController<DownloadBookService_> controller = Robolectric.buildService(DownloadBookService_.class, intent).create();
        // Binding gives the service instance, so the progress listener is attached before
        // startCommand begins the download.
        DownloadBookService service = ((DownloadBookService.DownloadBookIBinder) controller.get().onBind(intent)).getService();
        final List<Integer> progress = new ArrayList<>();
        service.setProgressListener(new DownloadBookService.ProgressListener() {
            @Override
            public void progressChange(int percent, int bookid) {
                progress.add(percent);
            }

            @Override
            public void downloadBookSuccess(int bookid) {
                results.add("downloaded " + bookid);
            }

            @Override
            public void downloadBookError(String error, int bookid) {
                results.add(error);
            }
        });

        controller.startCommand(0, 1);
        // One download is counted while it runs; the count must be back to zero after success.
        assertEquals(1, service.getDownloadServicesSize());
        // Callbacks arrive through the main looper, so the loop idles it every 10 ms until a
        // result is recorded or 10 seconds have passed.
        for (long end = System.currentTimeMillis() + 10000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Arrays.asList("downloaded 12"), results);
        // More than five updates, each higher than the last, shows progress was reported in steps;
        // the message prints the whole list on failure.
        assertTrue(progress.toString(), progress.size() > 5);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1));
        }
        // The last reported value must be 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(0, service.getDownloadServicesSize());
        assertFalse(staves.isEmpty());
        String dir = book.localUri + "42/12/";
        for (JSONObject stave : staves) {
            String id = stave.getString("StaffID");
            assertTrue(id, new File(dir + id + ".xml").exists() && new File(dir + id + ".mid").exists()
                    && new File(dir + "PIC_" + id + "_1.png").exists());
        }
        // The downloaded book's database row must read back with totalTime "0", the same as after
        // a direct unzip.
        assertEquals("0", new BookSQLite().queryBookInfo("42", 12).totalTime);
    }
}
