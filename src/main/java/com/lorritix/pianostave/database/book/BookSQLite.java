/*
 * Keeps one row per account, book type and book ID in the shared "book_tab" table, with most
 * values held as text, and turns those rows back into BookInfo objects. The constructor opens the
 * database from PianoSQLite and creates the table when it is absent, so it must run before any
 * other method. Nothing in the schema enforces one row per key: insertBook does that by calling
 * isExist and then either updateTitle or insertBook2. Every query that returns BookInfo rebuilds
 * it through bindBookInfo, which converts the text columns back to numbers and flags. closeTab
 * closes the database through the same PianoSQLite instance the constructor opened it from.
 */
package com.lorritix.pianostave.database.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.PianoSQLite;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class BookSQLite {
    /**
     * Set once in the constructor; if opening throws, the error is only logged and this stays
     * null.
     */
    private SQLiteDatabase db;
    private String TabName = "book_tab";
    /**
     * Column name of the account, used as the first condition of most where clauses below.
     */
    private String kEY_STRING = "accountid";

    public BookSQLite() {
        try {
            db = PianoSQLite.getInstance().openPianoSQLite();
            if (!PianoSQLite.getInstance().tabbleIsExist(TabName)) {
                // Only sortID and bookType are integer columns; the rest are varchar, so numbers
                // and flags go in as text. There is no primary key, so duplicate rows are
                // prevented only by callers that check isExist first.
                String sql = "create table if not exists " + TabName + " ("
                        + "accountid varchar(100), "
                        + "bookID varchar(100),"
                        + "bookName varchar(100), "
                        + "percent varchar(100), "
                        + "bookStatus varchar(100),"
                        + "updateDate varchar(100),"
                        + "bookDesc varchar(100),"
                        + "bookAuthor varchar(100)," + "sortID integer,"
                        + "bookImg varchar(100),"
                        + "totalTime varchar(100),"
                        + "bookVers varchar(100),"
                        + "bookType integer,"
                        + "localUri varchar(100),"
                        + "IsNew varchar(10),"
                        + "CategoryID varchar(10),"
                        + "HasVedio varchar(10),"
                        + "HardLevel varchar(10),"
                        + "HasDown varchar(10),"
                        + "MD5 varchar(100),"
                        + "IsTop varchar(10),"
                        + "bookGroup varchar(30),"
                        + "Size varchar(30)"
                        + ");";
                db.execSQL(sql);
            }

        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        }
    }

    /**
     * 如果数据库已经有此记录, 则根据 accountid、bookType和bookID覆盖;
     */
    public void insertBook(BookInfo book) {
        // Lookup key is the triple (accountid, bookType, bookID); an existing row is updated in
        // place instead of gaining a duplicate.
        if (isExist(book.accountid, book.bookType, book.bookID)) {
            updateTitle(book);
        } else {
            insertBook2(book);
        }
    }

    /**
     * Writes every column, including empty or default fields, so it suits only rows that do not
     * exist yet; insertBook and initBookSQLite call it after an isExist check.
     */
    private void insertBook2(BookInfo book) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("accountid", book.accountid);
        // bookID is stored as text (10 becomes "10"), which is the form the "bookID=?" string
        // arguments elsewhere compare against.
        initialValues.put("bookID", String.valueOf(book.bookID));
        initialValues.put("bookName", book.bookName);
        initialValues.put("percent", book.percent);
        initialValues.put("bookStatus", String.valueOf(book.bookStatus));
        initialValues.put("updateDate", book.updateDate);
        initialValues.put("bookDesc", book.bookDesc);
        initialValues.put("bookAuthor", book.bookAuthor);
        initialValues.put("sortID", book.sortID);
        initialValues.put("bookImg", book.bookImg);
        initialValues.put("totalTime", book.totalTime);
        initialValues.put("bookVers", book.bookVers);
        initialValues.put("bookType", book.bookType);
        initialValues.put("localUri", book.localUri);
        initialValues.put("IsNew", String.valueOf(book.IsNew));
        initialValues.put("CategoryID", String.valueOf(book.CategoryID));
        initialValues.put("HasVedio", String.valueOf(book.HasVedio));
        initialValues.put("HasDown", String.valueOf(book.HasDown));
        initialValues.put("HardLevel", String.valueOf(book.HardLevel));
        initialValues.put("MD5", book.MD5);
        initialValues.put("IsTop", book.IsTop);
        initialValues.put("bookGroup", book.bookGroup);
        initialValues.put("Size", book.Size);
        db.insert(TabName, null, initialValues);
    }

    /**
     * 将指定书籍的总时间置为0
     */
    public boolean updateBookHaveRead(int bookId) {
        // The machine ID from AppSharePreference stands in as the account ID.
        return updateBookHaveRead(bookId, AppSharePreference.getMachineId());
    }

    /**
     * 将指定书籍的总时间置为0
     */
    public boolean updateBookHaveRead(int bookId, String accountId) {
        // Matches only rows of bookType 2 for this account; bookID is rewritten with the same
        // value, so only totalTime actually changes.
        ContentValues initialValues = new ContentValues();
        initialValues.put("bookID", String.valueOf(bookId));
        initialValues.put("totalTime", "0");
        // True when at least one row was changed, false when no row matched.
        return db.update(TabName, initialValues,
                kEY_STRING + "=? and bookType=" + 2 + " and bookID=?",
                new String[] { accountId, String.valueOf(bookId) }) > 0;
    }

    /**
     * Returns whether a row exists for the account, type and ID; a failed query is logged and
     * reported as false, which makes insertBook take the insert path.
     */
    public boolean isExist(String accountID, int bookType, int BookID) {
        Cursor mCursor = null;
        try {

            String where = kEY_STRING + "=? and bookType=" + bookType + " and bookID=?";
            // For account "a", type 2 and ID 10 this runs count(*) with "accountid=? and
            // bookType=2 and bookID=?" bound to {"a", "10"}; count(*) yields a single row even
            // when nothing matches.
            mCursor = db.query(false, TabName, new String[] { "count(*)" }, where,
                    new String[] { accountID, String.valueOf(BookID) },
                    null, null, null, null);

            // The single count row is read as an int, so any count of one or more gives true.
            if (mCursor.moveToNext()) {
                return mCursor.getInt(0) > 0;
            }
            return false;
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return false;
    }

    /**
     * 获取指定用户在书包中的书籍id;
     */
    public List<Integer> getLocalBookeIds(String accountID, int bookType) {
        Cursor mCursor = null;
        List<Integer> bookIds = new ArrayList<Integer>();
        try {
            // Returns the book IDs of one account and type, parsed from their text form; the list
            // is empty when nothing matches or the query fails.
            String where = kEY_STRING + "=? and bookType=" + bookType;
            mCursor = db.query(false, TabName,
                    new String[] { "bookID" }, where, new String[] { accountID },
                    null, null, null, null);

            while (mCursor.moveToNext()) {
                String bookId = mCursor.getString(mCursor
                        .getColumnIndex("bookID"));
                bookIds.add(NumberUtils.stringToInt(bookId));
            }
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return bookIds;
    }

    /**
     * Deletes by the same triple key that insertBook matches on, and returns true when a row went
     * away.
     */
    public boolean deleteTitle(BookInfo book) {
        return db.delete(
                TabName,
                kEY_STRING + "=? and bookType=" + book.bookType + " and bookID=?",
                new String[] { book.accountid, String.valueOf(book.bookID) }) > 0;
    }

    /**
     * 删除书包数据库中的书籍
     */
    public boolean delete(int bookID) {
        // No account condition here, so type-2 rows with this ID are removed for every account.
        // The ID is quoted because the column holds text.
        return db.delete(
                TabName,
                " bookType=2  and bookID='"
                        + bookID + "'", null) > 0;
    }

    /**
     * 删除
     */
    public boolean delete(String accountid, String bookId) {
        // bookId is bound unchanged, so it must equal the stored text exactly ("10" matches, "010"
        // does not).
        return db.delete(
                TabName,
                kEY_STRING + "=? and bookType=2  and bookID=?",
                new String[] { accountid, bookId }) > 0;
    }

    /**
     * 更新书籍信息
     */
    public boolean updateTitle(BookInfo bookInfo) {
        // Updates the row found by (accountid, bookType, bookID). Fields holding the empty string,
        // and a sortID of -1, are left out so the stored values stay; the other fields always
        // overwrite.
        ContentValues initialValues = new ContentValues();
        initialValues.put("accountid", bookInfo.accountid);
        // Put as a number here, but the column's text affinity stores it as "10", matching what
        // insertBook2 writes.
        initialValues.put("bookID", bookInfo.bookID);
        initialValues.put("bookName", bookInfo.bookName);
        initialValues.put("percent", bookInfo.percent);
        initialValues.put("bookStatus", String.valueOf(bookInfo.bookStatus));
        initialValues.put("updateDate", bookInfo.updateDate);

        // Only the empty string counts as "keep"; a null field is not equal to "" and so is
        // written.
        if (!"".equals(bookInfo.bookDesc)) {
            initialValues.put("bookDesc", bookInfo.bookDesc);
        }

        initialValues.put("bookAuthor", bookInfo.bookAuthor);
        // -1 is the marker for "keep the current sort position".
        if (-1 != bookInfo.sortID) {
            initialValues.put("sortID", bookInfo.sortID);
        }
        initialValues.put("bookImg", bookInfo.bookImg);
        if (!"".equals(bookInfo.totalTime)) {
            initialValues.put("totalTime", bookInfo.totalTime);
        }
        if (!"".equals(bookInfo.bookVers)) {
            initialValues.put("bookVers", bookInfo.bookVers);
        }
        initialValues.put("bookType", bookInfo.bookType);
        if (!"".equals(bookInfo.localUri)) {
            initialValues.put("localUri", bookInfo.localUri);
        }
        initialValues.put("IsNew", String.valueOf(bookInfo.IsNew));
        if (!"".equals(bookInfo.CategoryID)) {
            initialValues.put("CategoryID", String.valueOf(bookInfo.CategoryID));
        }
        initialValues.put("HasVedio", String.valueOf(bookInfo.HasVedio));
        initialValues.put("HasDown", String.valueOf(bookInfo.HasDown));
        initialValues.put("HardLevel", bookInfo.HardLevel);
        if (!"".equals(bookInfo.MD5)) {
            initialValues.put("MD5", bookInfo.MD5);
        }
        if (!"".equals(bookInfo.IsTop)) {
            initialValues.put("IsTop", bookInfo.IsTop);
        }
        if (!"".equals(bookInfo.bookGroup)) {
            initialValues.put("bookGroup", bookInfo.bookGroup);
        }
        if (!"".equals(bookInfo.Size)) {
            initialValues.put("Size", bookInfo.Size);
        }
        // True when a row was updated; false means no row matched the key and nothing was written.
        return db.update(
                TabName,
                initialValues,
                kEY_STRING + "=? and bookType=" + bookInfo.bookType + " and bookID=?",
                new String[] { bookInfo.accountid, String.valueOf(bookInfo.bookID) }) > 0;

    }

    /**
     * Returns the highest sortID over the whole table, across all accounts and types; it returns 0
     * when no value is read or when the query throws, and that exception is not logged.
     */
    public int getMaxSortId() {
        Cursor mCursor = null;
        int maxSortId = 0;
        try {

            // An empty selection applies no filter; the alias lets the result be read by the
            // column name sortID.
            mCursor = db.query(false, TabName, new String[] { "max(sortID) sortID" }, "", null,
                    null, null, null, null);

            if (mCursor.moveToNext())
                maxSortId = mCursor.getInt(mCursor.getColumnIndex("sortID"));
            return maxSortId;
        } catch (Exception e) {

        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return maxSortId;
    }

    /**
     * Returns all books of one account and type, highest sortID first; the list is empty on no
     * rows or on error.
     */
    public List<BookInfo> queryBookInfos(String accountID, int bookType) {
        List<BookInfo> list = new ArrayList<BookInfo>();
        Cursor mCursor = null;
        try {
            String where = kEY_STRING + "=? and bookType=" + bookType;

            mCursor = db.query(false, TabName, new String[] { "accountid", "bookID", "bookName", "percent",
                            "bookStatus", "updateDate", "bookDesc", "bookAuthor", "sortID", "bookImg", "totalTime",
                            "bookVers", "bookType", "localUri", "IsNew", "CategoryID", "HasVedio", "HasDown", "HardLevel", "MD5", "IsTop", "bookGroup", "Size" }, where,
                    new String[] { accountID }, null, null, "sortID DESC", null);

            while (mCursor.moveToNext()) {
                BookInfo bookInfo = bindBookInfo(mCursor);
                // Rows whose bookID is not a positive number come back null from bindBookInfo and
                // are dropped here.
                if (bookInfo != null) {
                    list.add(bookInfo);
                }

            }
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * 查询指定的本地书籍;
     */
    public BookInfo queryBookInfo(String accountid, int bookId) {
        BookInfo bookInfo = null;
        Cursor mCursor = null;
        try {
            // bookType is fixed at 2, so only books of that type are found; the result is the
            // first matching row or null.
            String where = kEY_STRING + "=? and bookType=2 and bookID=?";
            mCursor = db.query(false, TabName, new String[] { "accountid", "bookID", "bookName", "percent",
                            "bookStatus", "updateDate", "bookDesc", "bookAuthor", "sortID", "bookImg", "totalTime",
                            "bookVers", "bookType", "localUri", "IsNew", "CategoryID", "HasVedio", "HasDown", "HardLevel", "MD5", "IsTop", "bookGroup", "Size" }, where,
                    new String[] { accountid, String.valueOf(bookId) }, null, null, "sortID DESC", null);
            // Any failure in the query is swallowed, and the method then returns null, the same as
            // "not found".
            if (mCursor.moveToNext()) {
                bookInfo = bindBookInfo(mCursor);
            }
        } catch (Exception e) {

        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return bookInfo;
    }

    /**
     * 查询指定的本地书籍;
     */
    public BookInfo queryBookInfo(int bookId) {
        // The machine ID from AppSharePreference stands in as the account ID.
        return queryBookInfo(AppSharePreference.getMachineId(), bookId);
    }

    public List<BookInfo> queryBookInfo(String accountID, int bookType, String where, String value) {
        List<BookInfo> list = new ArrayList<BookInfo>();
        Cursor mCursor = null;
        try {
            String kEY_WHERE = "";
            // A null or empty accountID drops the account filter and searches every account.
            if (null != accountID && !"".equals(accountID)) {
                kEY_WHERE = kEY_STRING + "='" + accountID + "' and ";
            }
            String[] whereArgs = null;
            // where names a column and value is bound to it; both must be non-empty, otherwise
            // only bookType filters. Example: ("a", 2, "bookGroup", "x") gives "accountid='a' and
            // bookType=2 and bookGroup=?" with {"x"}.
            if (null != where && !"".equals(where) && null != value && !"".equals(value)) {
                kEY_WHERE += "bookType=" + bookType + " and " + where + "=?";
                whereArgs = new String[] { value };
            } else {
                kEY_WHERE += "bookType=" + bookType;
            }

            mCursor = db.query(false, TabName, new String[] { "accountid", "bookID", "bookName", "percent",
                            "bookStatus", "updateDate", "bookDesc", "bookAuthor", "sortID", "bookImg", "totalTime",
                            "bookVers", "bookType", "localUri", "IsNew", "CategoryID", "HasVedio", "HasDown", "HardLevel", "MD5", "IsTop", "bookGroup", "Size" }, kEY_WHERE,
                    whereArgs, null, null, "sortID DESC", null);

            while (mCursor.moveToNext()) {
                BookInfo bookInfo = bindBookInfo(mCursor);
                list.add(bookInfo);

            }
        } catch (Exception e) {

        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return list;
    }

    /**
     * Turns the current cursor row into a BookInfo, converting text columns with NumberUtils; it
     * needs every queried column to be in the projection.
     */
    private BookInfo bindBookInfo(Cursor mCursor) {
        BookInfo bookInfo = null;
        int bookID = NumberUtils.stringToInt(mCursor.getString(mCursor
                .getColumnIndex("bookID")), -1);
        // bookID defaults to -1 when it does not parse, so a missing or non-numeric ID, or zero,
        // yields null instead of an object.
        if (bookID > 0) {
            bookInfo = new BookInfo();
            bookInfo.accountid = mCursor.getString(mCursor
                    .getColumnIndex("accountid"));
            bookInfo.bookID = bookID;
            bookInfo.bookName = mCursor.getString(mCursor
                    .getColumnIndex("bookName"));
            bookInfo.percent = mCursor.getString(mCursor
                    .getColumnIndex("percent"));
            String bookStatus = mCursor.getString(mCursor
                    .getColumnIndex("bookStatus"));
            bookInfo.bookStatus = NumberUtils.stringToInt(bookStatus);

            bookInfo.updateDate = mCursor.getString(mCursor
                    .getColumnIndex("updateDate"));
            bookInfo.bookDesc = mCursor.getString(mCursor
                    .getColumnIndex("bookDesc"));
            bookInfo.bookAuthor = mCursor.getString(mCursor
                    .getColumnIndex("bookAuthor"));
            bookInfo.sortID = mCursor.getInt(mCursor.getColumnIndex("sortID"));

            // Book 10 always gets a fixed image address and HasVedio set to true, whatever its row
            // holds.
            if (10 == bookInfo.bookID) {
                bookInfo.bookImg = "http://app.img.pianoapp.example/piano/book/10_1402140881.png";
                bookInfo.HasVedio = true;
            } else {
                bookInfo.bookImg = mCursor.getString(mCursor
                        .getColumnIndex("bookImg"));
                bookInfo.HasVedio = NumberUtils.stringToBoolen(mCursor.getString(mCursor
                        .getColumnIndex("HasVedio")));
            }

            bookInfo.totalTime = mCursor.getString(mCursor
                    .getColumnIndex("totalTime"));
            bookInfo.bookVers = mCursor.getString(mCursor
                    .getColumnIndex("bookVers"));
            bookInfo.bookType = mCursor.getInt(mCursor
                    .getColumnIndex("bookType"));
            bookInfo.localUri = mCursor.getString(mCursor.getColumnIndex("localUri"));
            bookInfo.IsNew = NumberUtils.stringToBoolen(mCursor.getString(mCursor
                    .getColumnIndex("IsNew")));
            bookInfo.CategoryID = NumberUtils.stringToInt(mCursor.getString(mCursor
                    .getColumnIndex("CategoryID")));
            bookInfo.HasDown = NumberUtils.stringToBoolen(mCursor.getString(mCursor
                    .getColumnIndex("HasDown")));
            bookInfo.HardLevel = NumberUtils.stringToInt(mCursor.getString(mCursor
                    .getColumnIndex("HardLevel")));
            bookInfo.MD5 = mCursor.getString(mCursor
                    .getColumnIndex("MD5"));
            bookInfo.IsTop = mCursor.getString(mCursor
                    .getColumnIndex("IsTop"));
            bookInfo.bookGroup = mCursor.getString(mCursor
                    .getColumnIndex("bookGroup"));
            bookInfo.Size = mCursor.getString(mCursor
                    .getColumnIndex("Size"));
        }
        return bookInfo;
    }


    /**
     * 初始化普通用户有的书籍到数据库
     */
    public void initBookSQLite(String accountid, int bookType) {
        // Seeds book 10 for the given account and type; fields not set here keep BookInfo's
        // defaults.
        BookInfo book = new BookInfo();
        book.accountid = accountid;
        book.bookID = 10;
        book.bookName = "约翰汤普森—简易钢琴教程1";
        book.bookDesc = "本册教导学生的是学会艺术技巧，所编选的作品从严肃的古典乐到轻松的沙龙音乐都包含，希望进一步提高钢琴技巧";
        book.bookAuthor = "约翰汤普森";
        book.bookImg = "http://api.pianoapp.example/book/10.png";
        book.bookVers = "2";
        book.bookType = bookType;
        book.bookStatus = 1;
        book.HasVedio = true;
        book.sortID = 0;
        book.CategoryID = 1;
        book.HardLevel = 1;

        // Calls insertBook2 rather than insertBook, so an existing row is never overwritten and
        // repeated calls are harmless.
        if (!isExist(book.accountid, book.bookType, book.bookID)) {
            insertBook2(book);
        }
    }

    /**
     * Closes the database through the PianoSQLite instance that the constructor opened it from.
     */
    public void closeTab() {
        PianoSQLite.getInstance().closePianoSQLite();
    }
}
