/*
 * Drives the book search screen opened from the online book list's menu. A name search whose input
 * has surrounding spaces lands on a result screen titled with the bare term and listing two books.
 * A term with no match shows the empty-result view. Tapping the first category lists that
 * category's three books. The search screen stays open throughout, and the screen each tap opens
 * is read back as the next started intent.
 */
package com.lorritix.pianostave.activity.book;

import static com.lorritix.pianostave.fragment.BookScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.fragment.BookScreens;
import com.lorritix.pianostave.fragment.book.OnlineBookFragment;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        // Background tasks run inline, so each result screen's list is filled by the time the
        // looper is idled.
        BackgroundExecutor.setExecutor(Runnable::run);
        AppHost.start();
    }

    @After
    public void tearDown() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void searchesBooksByNameAndOpensACategory() throws Exception {
        OnlineBookFragment online = BookScreens.open(2, OnlineBookFragment.class);
        AppHost.tap(online.getParentFragment().getView().findViewById(R.id.rightMenuImageView));
        BookSearchActivity_ search = Robolectric.buildActivity(BookSearchActivity_.class,
                shadowOf(online.getBaseActivity()).getNextStartedActivity()).setup().get();

        ((EditText) search.findViewById(R.id.searchEdit)).setText(" 汤普森 ");
        AppHost.tap(search.findViewById(R.id.search_button));
        Intent found = shadowOf(search).getNextStartedActivity();
        BookSearchResultActivity_ result = Robolectric.buildActivity(BookSearchResultActivity_.class, found).setup().get();
        ShadowLooper.idleMainLooper();
        // The title is expected without the spaces typed around the term, for example " 汤普森 "
        // shows as "汤普森".
        assertEquals("汤普森", ((android.widget.TextView) result.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("约翰汤普森—简易钢琴教程1", "小汤普森简易钢琴教程2"),
                rows((ListView) result.findViewById(R.id.bookListView), R.id.bookName));

        ((EditText) search.findViewById(R.id.searchEdit)).setText("莫扎特");
        AppHost.tap(search.findViewById(R.id.search_button));
        BookSearchResultActivity_ none = Robolectric.buildActivity(BookSearchResultActivity_.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // With no match, the empty-result view is expected to be shown.
        assertTrue(none.findViewById(R.id.resultNull).isShown());

        ListView categories = search.findViewById(R.id.classifyListView);
        // Row 0 is the first category; the tap goes to its classifyName2 view, which is expected
        // to open the category result screen.
        AppHost.tap(AppHost.row(categories, 0).findViewById(R.id.classifyName2));
        BookSearchSortResultActivity_ category = Robolectric.buildActivity(BookSearchSortResultActivity_.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("巴赫初级钢琴曲集", "世界经典名曲钢琴简易版", "儿童钢琴名曲30首"),
                rows((ListView) category.findViewById(R.id.bookListView), R.id.bookName));
    }
}
