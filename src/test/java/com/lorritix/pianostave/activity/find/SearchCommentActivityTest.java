package com.lorritix.pianostave.activity.find;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class SearchCommentActivityTest {

    @Test
    public void searchByTagListsTheWorksAndAMissShowsTheEmptyFooter() throws Exception {
        AppHost.start();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppHost.tap(main.findViewById(R.id.rightMenuImageView));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchCommentActivity_.class.getName(), intent.getComponent().getClassName());
        SearchCommentActivity_ search = Robolectric.buildActivity(SearchCommentActivity_.class, intent).setup().get();
        ListView list = search.findViewById(R.id.listView);

        ((EditText) search.findViewById(R.id.searchEdit)).setText("考级");
        AppHost.tap(search.findViewById(R.id.searchBtn));
        await(() -> list.getCount() - list.getFooterViewsCount() == 2);
        assertNotNull(rowWith(list, "拜厄第45条"));
        assertNotNull(rowWith(list, "小星星变奏曲"));

        ((EditText) search.findViewById(R.id.searchEdit)).setText("肖邦");
        AppHost.tap(search.findViewById(R.id.searchBtn));
        await(() -> list.getCount() - list.getFooterViewsCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.footviewLayout).getVisibility());
    }
}
