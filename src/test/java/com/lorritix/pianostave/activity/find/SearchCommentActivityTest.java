/*
 * Drives search from the main screen: moving the find pager to its second page lets the right menu
 * icon be tapped, and the tap starts the comment search screen, which the test builds from the
 * captured intent. A tag query must list two works. A second query must list none, and the
 * empty-state footer layout must then show.
 */
package com.lorritix.pianostave.activity.find;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchCommentActivityTest {

    @Test
    public void searchByTagListsTheWorksAndAMissShowsTheEmptyFooter() throws Exception {
        AppHost.start();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Search belongs to the featured and newest tabs; the square tab, shown first, hides it.
        View menu = main.findViewById(R.id.rightMenuImageView);
        assertEquals(View.GONE, menu.getVisibility());
        ((ViewPager) ((View) menu.getParent()).findViewById(R.id.findPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        AppHost.tap(menu);
        // Robolectric records the started intent instead of launching it, so building the search
        // activity from that intent carries over whatever extras the main screen put in it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchCommentActivity_.class.getName(), intent.getComponent().getClassName());
        SearchCommentActivity_ search = Robolectric.buildActivity(SearchCommentActivity_.class, intent).setup().get();
        ListView list = search.findViewById(R.id.listView);

        ((EditText) search.findViewById(R.id.searchEdit)).setText("考级");
        AppHost.tap(search.findViewById(R.id.searchBtn));
        // Footer views count toward getCount, so they are subtracted. Two works plus one footer
        // give 3 - 1 = 2.
        await(() -> list.getCount() - list.getFooterViewsCount() == 2);
        assertNotNull(rowWith(list, "拜厄第45条"));
        assertNotNull(rowWith(list, "小星星变奏曲"));

        ((EditText) search.findViewById(R.id.searchEdit)).setText("肖邦");
        AppHost.tap(search.findViewById(R.id.searchBtn));
        // The same subtraction reaching 0 means only footer views remain, and the footer layout
        // must then be visible.
        await(() -> list.getCount() - list.getFooterViewsCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.footviewLayout).getVisibility());
    }
}
