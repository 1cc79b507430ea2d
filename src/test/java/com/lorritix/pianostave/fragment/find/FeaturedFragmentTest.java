/*
 * Signs in, opens the main activity's find pager on its second page and checks the featured
 * fragment. A chosen work is listed with its author's name. Tapping its like and collect controls
 * raises each shown count by one. The taps also store a mark for the signed-in account in the
 * backend's workLikes and workFavorites tables. Starting counts come from the store before the
 * taps, so the expected numbers are relative.
 */
package com.lorritix.pianostave.fragment.find;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class FeaturedFragmentTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void featuredTabListsChosenWorksAndTakesALikeAndACollect() throws Exception {
        AppHost.start();
        Store store = BackendServer.startOnce();
        AppHost.signIn("13800000002", "123456");
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.findPager);
        pager.setCurrentItem(1);
        FeaturedFragment featured = (FeaturedFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView list = featured.getView().findViewById(R.id.listView);
        // Rows are read only after the work with this title is listed.
        await(() -> rowWith(list, "小星星变奏曲") != null);

        View row = rowWith(list, "小星星变奏曲");
        assertEquals("Li Lei", text(row, R.id.tv_music_user_name));
        // Existing likes and favourites of work 1001 are counted from the store so the expected
        // numbers hold whatever earlier tests stored.
        int likes = store.where("workLikes", "RecordID", "1001").size();
        int collects = store.where("workFavorites", "RecordID", "1001").size();
        AppHost.tap(row.findViewById(R.id.ll_music_praise));
        // The count is compared as text: with 3 earlier likes, for example, the control must read
        // "4".
        await(() -> text(row, R.id.tv_music_praise_num).equals(String.valueOf(likes + 1)));
        AppHost.tap(row.findViewById(R.id.ll_music_collect));
        await(() -> text(row, R.id.tv_music_collect_num).equals(String.valueOf(collects + 1)));
        assertNotNull(liked(store, "workLikes"));
        assertNotNull(liked(store, "workFavorites"));
    }

    /**
     * Returns the first mark on work 1001 made by account 10002, or null; 10002 is the id this
     * test expects for the phone number signed in above.
     */
    private static Object liked(Store store, String table) {
        return store.where(table, "RecordID", "1001").stream()
                .filter(mark -> "10002".equals(mark.getString("AccountID"))).findFirst().orElse(null);
    }
}
