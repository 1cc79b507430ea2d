/*
 * Feeds hand-written server JSON through the book, feed and user converters and checks, field by
 * field, what comes out. It covers strings turned into booleans and ints, numbers turned into
 * strings, and the defaults used for keys the JSON leaves out. Converting a user also has a side
 * effect: its AccountName is stored in AppSharePreference, and the last test reads it back from
 * there.
 */
package com.lorritix.pianostave.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.bean.PersonInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.transform.book.JsonToBookInfo;
import com.lorritix.pianostave.transform.find.JsonToFindSelectBean;
import com.lorritix.pianostave.transform.user.JsonToPersonInfo;
import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The server's JSON as the screens get it: a book list, a work of the feed, a user.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonTransformTest {

    @Test
    public void booksOfAReply() {
        JSONObject reply = JsonUtils.getJsonObject("{\"state\":0,\"data\":["
                + "{\"BookID\":12,\"BookName\":\"Czerny\",\"BookVers\":\"3\",\"IsNew\":\"true\",\"Status\":\"1\","
                + "\"CategoryID\":2,\"HasVedio\":true,\"HardLevel\":\"4\",\"Size\":\"2.1M\"},"
                + "{\"BookID\":13,\"BookName\":\"Bach\"}]}");
        // The account id "42" is not in the JSON; the converter takes it from the second argument
        // and puts it into the book's accountid field.
        List<BookInfo> books = JsonToBookInfo.toBookInfo(TypeUtils.getJsonArray(reply, "data"), "42");

        assertEquals(2, books.size());
        BookInfo czerny = books.get(0);
        assertEquals("42", czerny.accountid);
        assertEquals(12, czerny.bookID);
        assertEquals("Czerny", czerny.bookName);
        // Keys and fields do not match by name: BookVers goes to newBookVers, the string Status
        // "1" to the int bookStatus, and CategoryID 2 to bookType.
        assertEquals("3", czerny.newBookVers);
        // IsNew is the string "true" and HasVedio a JSON boolean, yet both read true; the second
        // book has neither HasVedio nor CategoryID, so it gets false and -1.
        assertTrue(czerny.IsNew);
        assertTrue(czerny.HasVedio);
        assertEquals(1, czerny.bookStatus);
        assertEquals(4, czerny.HardLevel);
        assertEquals(2, czerny.bookType);
        assertFalse(books.get(1).HasVedio);
        assertEquals(-1, books.get(1).CategoryID);
    }

    @Test
    public void workOfTheFeedWithItsTags() {
        JSONObject work = JsonUtils.getJsonObject("{\"RecordID\":\"r7\",\"RecordName\":\"Minuet\",\"AccountID\":\"9\","
                + "\"PraiseCount\":5,\"IsPraise\":\"true\",\"FileType\":2,\"UploadDate\":1700000000000,"
                + "\"Tag\":[{\"ID\":3,\"Tag\":\"Baroque\",\"Category\":1,\"TagID\":\"t3\"}],"
                + "\"AdoptComment\":[{\"TeacherName\":\"Ms Wu\",\"IsAdopt\":true,\"Comment\":\"Good tempo\"}]}");
        FindSelectBean bean = JsonToFindSelectBean.toFindSelectBean(work);

        assertEquals("r7", bean.getRecordID());
        // PraiseCount is a JSON number here but comes back as the string "5". NeedMoney is absent,
        // so it defaults to -1.
        assertEquals("5", bean.getPraiseCount());
        assertTrue(bean.getIsPraise());
        assertEquals(2, bean.getFileType());
        assertEquals(1700000000000L, bean.getUploadDate());
        assertEquals(-1, bean.getNeedMoney());
        assertEquals("Baroque", bean.getTag().get(0).getTag());
        assertEquals(3, bean.getTag().get(0).getId());
        assertEquals("Good tempo", bean.getAdoptComment().get(0).getComment());
    }

    @Test
    public void userProfileIsReadAndItsNameRemembered() {
        PersonInfo user = JsonToPersonInfo.toPersonInfo(JsonUtils.getJsonObject(
                "{\"AccountName\":\"lilei\",\"NickName\":\"Lei\",\"GoldBean\":120,\"PhoneNo\":\"13800000000\"}"));

        assertEquals("Lei", user.getNickName());
        // GoldBean is the JSON number 120, and the getter gives it back as a string.
        assertEquals("120", user.getGoldBean());
        assertEquals("13800000000", user.getPhoneNo());
        assertEquals("lilei", AppSharePreference.getUserName());
    }
}
