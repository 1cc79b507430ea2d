/*
 * Checks the online library tab against the backend Store. It covers the book list's order with ad
 * rows mixed in, the banner pager and its page-view counter, and an ad tap that opens the ad page
 * and raises that ad's click counter. It also checks the hot list sorted by download count and the
 * search button passing the categories. Counters are read before the fragment opens, so the
 * assertions compare increments rather than absolute values. Background work runs inline during
 * the test and on the default executor afterwards.
 */
package com.lorritix.pianostave.fragment.book;

import static com.lorritix.pianostave.fragment.BookScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.OpenAdUrlActivity;
import com.lorritix.pianostave.activity.book.BookSearchActivity_;
import com.lorritix.pianostave.bean.BookSortInfo;
import com.lorritix.pianostave.fragment.BookScreens;

import backend.Store;

import net.sf.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineBookFragmentTest {

    @Before
    public void setUp() throws Exception {
        BackgroundExecutor.setExecutor(Runnable::run);
        AppHost.start();
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    /**
     * Reads one counter of one record in the store's bookAds table; optInt yields 0 when the field
     * is absent, so a missing counter still gives a starting value.
     */
    private static int count(Store store, String ad, String counter) {
        return store.find("bookAds", "ID", ad).optInt(counter);
    }

    @Test
    public void browsesTheLibraryItsHotListAndItsAds() throws Exception {
        Store store = backend.BackendServer.startOnce();
        // Ad "1" is the banner whose page views are counted and ad "18" the list ad tapped below;
        // both counters are captured before the tab loads and reports anything.
        int bannerViews = count(store, "1", "PvCount");
        int slotClicks = count(store, "18", "ClickCount");
        OnlineBookFragment online = BookScreens.open(2, OnlineBookFragment.class);
        BaseActivity activity = online.getBaseActivity();
        ShadowLooper.idleMainLooper();

        // The whole library in its order, with the ads of two ad-network slots among the books.
        ListView list = online.getView().findViewById(R.id.listView);
        // Ad rows sit at list positions 2–3 and 7–8 between the books.
        assertEquals(Arrays.asList("约翰汤普森—简易钢琴教程1", "拜厄钢琴基本教程", "ad", "ad", "车尔尼钢琴初级练习曲 Op.599",
                "巴赫初级钢琴曲集", "世界经典名曲钢琴简易版", "ad", "ad", "小汤普森简易钢琴教程2", "快乐钢琴入门", "儿童钢琴名曲30首"), rows(list, R.id.bookName));
        // The banner above shows the app's own ads of the library, and their views are reported.
        assertEquals(2, ((ViewPager) online.getView().findViewById(R.id.vPager)).getAdapter().getCount());
        // Opening the tab must add exactly one page view for the banner ad.
        assertEquals(bannerViews + 1, count(store, "1", "PvCount"));

        // An ad of the list opens its page and reports the click.
        AppHost.tap(AppHost.row(list, list.getHeaderViewsCount() + 2).findViewById(R.id.imageView1));
        ShadowLooper.idleMainLooper();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenAdUrlActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://files.pianostave.example/files/book-ad-b.png", ad.getStringExtra("HtmlUrl"));
        assertEquals(slotClicks + 1, count(store, "18", "ClickCount"));

        // The hot list: the most downloaded books first.
        list.setSelection(0);
        AppHost.tap(online.getView().findViewById(R.id.btn_hot));
        ShadowLooper.idleMainLooper();
        // The expected hot order is derived from the store rather than written out: all books of
        // group "piano", sorted by DownloadQuantity from high to low because the key is negated.
        // List.sort is stable, so books with equal counts keep the store's order.
        List<JSONObject> hot = store.where("books", "Group", "piano");
        hot.sort(Comparator.comparingInt(book -> -book.getInt("DownloadQuantity")));
        List<String> names = new ArrayList<>();
        for (JSONObject book : hot) names.add(book.getString("BookName"));
        assertEquals(names, rows(list, R.id.bookName));

        // The search button opens the search screen with the library's categories.
        AppHost.tap(online.getParentFragment().getView().findViewById(R.id.rightMenuImageView));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookSearchActivity_.class.getName(), search.getComponent().getClassName());
        // Index 1 is the second category in the list passed under "bookSorts".
        List<BookSortInfo> categories = (List<BookSortInfo>) search.getSerializableExtra("bookSorts");
        assertEquals("经典名曲", categories.get(1).getCategoryName());
    }
}
