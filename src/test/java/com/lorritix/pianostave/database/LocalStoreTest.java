/*
 * Tests of the phone's SQLite helpers, each run on the database that AppHost.freshDatabase sets up
 * before every test. They pin down what a second insert of the same key does in each store. A
 * book-bag row keeps the stored values the new row leaves empty or negative; drafts are replaced
 * by record time, and collected staves by book and staff id. Recent practice is updated by book
 * and staff, with the later date listed first. They also check per-account unread-message counts,
 * and that closing one helper's table leaves the others usable.
 */
package com.lorritix.pianostave.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.DraftsBean;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.bean.RecentlyPracticeBean;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.database.book.DraftsBoxSQLite;
import com.lorritix.pianostave.database.book.RecentlyPracticeSQLite;
import com.lorritix.pianostave.database.book.WorksCollectionSQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The stores on the phone: book bag, drafts, collected staves, recent practice, read messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Before
    public void freshDatabaseForThisApp() throws Exception {
        AppHost.freshDatabase();
    }

    /**
     * Account "42" and book type 2; sortID decides the order in which queryBookInfos lists the
     * books.
     */
    private static BookInfo book(int id, String name, int sortID) {
        BookInfo book = new BookInfo();
        book.accountid = "42";
        book.bookType = 2;
        book.bookID = id;
        book.bookName = name;
        book.bookDesc = "desc " + id;
        book.sortID = sortID;
        return book;
    }

    @Test
    public void bookBagKeepsOneRowPerBookAndStoredDetails() {
        BookSQLite bag = new BookSQLite();
        bag.insertBook(book(12, "Czerny", 1));
        bag.insertBook(book(13, "Bach", 2));
        BookInfo again = book(12, "Czerny 2nd", -1);
        again.bookDesc = "";
        // Book id 12 again, with an empty description and sortID -1.
        bag.insertBook(again);

        List<BookInfo> books = bag.queryBookInfos("42", 2);
        // Two rows, not three: the second insert of id 12 updated the existing row.
        assertEquals(2, books.size());
        // Bach, with sortID 2, comes before Czerny, with 1, so the list runs by sortID from high
        // to low.
        assertEquals("Bach", books.get(0).bookName);
        BookInfo czerny = bag.queryBookInfo("42", 12);
        assertEquals("Czerny 2nd", czerny.bookName);
        // The new name replaced the old one, but the empty description and the -1 sortID left the
        // stored "desc 12" and 1 in place.
        assertEquals("desc 12", czerny.bookDesc);
        assertEquals(1, czerny.sortID);
        // Another account sees none of account 42's books.
        assertTrue(bag.queryBookInfos("7", 2).isEmpty());

        // delete takes the book id as a string and answers true when a row was removed.
        assertTrue(bag.delete("42", "13"));
        assertNull(bag.queryBookInfo("42", 13));
    }

    @Test
    public void draftsAreKeptPerAccountAndReplacedByRecordTime() {
        DraftsBoxSQLite box = new DraftsBoxSQLite();
        DraftsBean draft = new DraftsBean();
        draft.setRecordTime("20161201120000");
        draft.setRecordName("Minuet");
        draft.setRecordType("2");
        draft.setAccountId("42");
        box.insertDraft(draft);
        draft.setRecordName("Minuet in G");
        // Same record time with a new name: the draft is replaced, leaving one row for account 42.
        box.insertDraft(draft);

        List<DraftsBean> drafts = box.queryDraftByAccountId("42");
        assertEquals(1, drafts.size());
        assertEquals("Minuet in G", drafts.get(0).getRecordName());
        assertTrue(box.queryDraftByAccountId("7").isEmpty());
        // Drafts are deleted by record time alone.
        assertTrue(box.deleteDraftByTime("20161201120000"));
        assertTrue(box.queryDraftByAccountId("42").isEmpty());
    }

    @Test
    public void collectedStavesAndRecentPractice() {
        WorksCollectionSQLite collection = new WorksCollectionSQLite();
        MusicScoreInfo staff = new MusicScoreInfo();
        staff.bookId = 12;
        staff.staffID = "s1";
        staff.staffName = "Etude 1";
        collection.insertMusic(staff);
        staff.staffName = "Etude No. 1";
        collection.insertMusic(staff);
        // Queried with two empty strings, the collection lists one staff, because the second
        // insert of book 12, staff s1 replaced the first.
        assertEquals(1, collection.queryMusicScoreInfos("", "").size());
        assertEquals("Etude No. 1", collection.queryMusicScoreInfo(12, "s1").staffName);
        assertTrue(collection.delete(12, "s1"));
        assertNull(collection.queryMusicScoreInfo(12, "s1"));

        RecentlyPracticeSQLite recent = new RecentlyPracticeSQLite();
        RecentlyPracticeBean practice = new RecentlyPracticeBean();
        practice.bookId = 12;
        practice.staffID = "s1";
        practice.practiceDate = "100";
        // Practice dates "100", then "200" for another staff, then "300" for the first staff
        // again.
        recent.insertMusic(practice);
        RecentlyPracticeBean other = new RecentlyPracticeBean();
        other.bookId = 13;
        other.staffID = "s9";
        other.practiceDate = "200";
        recent.insertMusic(other);
        practice.practiceDate = "300";
        recent.insertMusic(practice);
        // Two rows: the third insert moved s1's date to 300, ahead of s9's 200, so s1 is listed
        // first.
        List<RecentlyPracticeBean> all = recent.queryMusicScoreInfo(0, null);
        assertEquals(2, all.size());
        assertEquals("s1", all.get(0).staffID);
        // This delete takes the book id already wrapped in single quotes.
        assertTrue(recent.delete("'12'"));
        assertEquals(1, recent.queryMusicScoreInfo(0, null).size());
    }

    @Test
    public void messagesOfTheFirstSyncAreReadLaterOnesUnread() {
        UnreadMessageSql messages = new UnreadMessageSql();
        // Zero means account 42 has no message stored yet.
        assertEquals(0, messages.queryEarliestTime("42"));
        // A message counts as read only when no earlier one exists, so m1, stored at the first
        // sync, is read and m2 is not.
        messages.insertMessage("m1", "42", "1000", messages.queryEarliestTime("42") <= 0);
        messages.insertMessage("m2", "42", "2000", messages.queryEarliestTime("42") <= 0);
        // Inserting m1 again as unread leaves it read and keeps the earliest time at 1000.
        messages.insertMessage("m1", "42", "1000", false);

        assertEquals(1000, messages.queryEarliestTime("42"));
        // m1 reads back as read and m2 as unread.
        assertEquals("true", messages.queryMessage("m1", "42", "true"));
        assertEquals("false", messages.queryMessage("m2", "42", "true"));
        // One unread message for account 42 and none for another account.
        assertEquals(1, messages.queryUnreadMessage("42"));
        assertEquals(0, messages.queryUnreadMessage("7"));

        // Updating m2 marks it read, so account 42's unread count drops to zero.
        messages.updataMessage("m2", "42", "2000");
        assertEquals(0, messages.queryUnreadMessage("42"));
    }

    @Test
    public void aScreenClosingItsTableLeavesTheOthersOpen() {
        BookSQLite bag = new BookSQLite();
        UnreadMessageSql messages = new UnreadMessageSql();
        // The message helper's table is closed first, and that must not stop the book helper from
        // writing.
        messages.closeTab();

        bag.insertBook(book(12, "Czerny", 1));
        assertEquals(1, bag.queryBookInfos("42", 2).size());
        bag.closeTab();
        // A new helper still reads the row after the first one closed its table.
        assertEquals(1, new BookSQLite().queryBookInfos("42", 2).size());
    }
}
