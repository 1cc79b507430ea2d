/*
 * Checks the ranking screen's tabs. list() pulls a tab's ranking ListView out through the pager's
 * FragmentPagerAdapter, and text() reads a TextView from a row. With the screen opened at index 1,
 * the test checks the practice tab's first row for name, rank and unit, and tapping the name opens
 * that student's home page. Tapping the teaching header switches to tab 3, whose first teacher and
 * score are then checked.
 */
package com.lorritix.pianostave.activity.find;

import static com.lorritix.pianostave.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.user.PersonHomeActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    private static ListView list(RankingActivity_ activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.vp_rank);
        // Relies on getItem returning the fragment the pager shows, since its view is read
        // directly.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.lv_rank);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void practiceTabRanksStudentsByWorksAndTeachingTabRanksTeachers() throws Exception {
        AppHost.start();
        Intent intent = RankingActivity_.intent(RuntimeEnvironment.getApplication()).index(1).get();
        RankingActivity_ activity = Robolectric.buildActivity(RankingActivity_.class, intent).setup().get();
        ListView practice = list(activity, 1);
        // getChildCount counts row views already laid out, so this waits until rows are on screen,
        // not just loaded.
        await(() -> practice.getChildCount() > 0);
        View first = practice.getChildAt(0);
        assertEquals("Li Lei", text(first, R.id.tv_name));
        assertEquals("1", text(first, R.id.tv_rank_position));
        assertEquals("作品", text(first, R.id.tv_score_unit));

        AppHost.tap(first.findViewById(R.id.tv_name));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonHomeActivity_.class.getName(), home.getComponent().getClassName());
        // The home page is keyed by the ranked student's account id.
        assertEquals("10001", home.getStringExtra("AccountID"));

        // Tab 3's list is read only after this tap switches to it.
        AppHost.tap(activity.findViewById(R.id.ll_teaching));
        ListView teaching = list(activity, 3);
        await(() -> teaching.getChildCount() > 0);
        assertEquals("王芳老师", text(teaching.getChildAt(0), R.id.tv_name));
        assertEquals("4", text(teaching.getChildAt(0), R.id.tv_score));
    }
}
