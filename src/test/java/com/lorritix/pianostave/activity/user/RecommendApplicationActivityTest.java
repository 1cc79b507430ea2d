/*
 * Opens the recommended-apps screen from settings. The list must hold two entries, and the second
 * must show the expected title and description. Its download button must start a VIEW intent at
 * the app's market link. Refreshing must leave the list at two entries. Background tasks run
 * inline during each test and are reset to the default afterwards.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 53: the recommended apps listed from the settings; the download button opens the app's link. */
@RunWith(RobolectricTestRunner.class)
public class RecommendApplicationActivityTest {

    @Before
    public void backgroundWorkRunsAtOnce() {
        // Running background tasks inline means the app list has loaded by the time the main
        // looper is idled.
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void restoreBackgroundWork() {
        // Restoring the default executor keeps other test classes off the inline one.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void listsTheRecommendedAppsAndOpensTheLinkOfTheOneTapped() throws Exception {
        AppHost.start();
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        AppHost.tap(settings.findViewById(R.id.recommendApplication));
        RecommendApplicationActivity_ apps = Robolectric.buildActivity(RecommendApplicationActivity_.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = apps.findViewById(R.id.recommend_application_listView);
        // The list has no header here, so the count is the number of apps and position 1 is the
        // second app.
        assertEquals(2, list.getAdapter().getCount());
        View second = AppHost.row(list, 1);
        assertEquals("乐理练习", ((TextView) second.findViewById(R.id.recommend_application_title)).getText().toString());
        assertEquals("每天十分钟乐理小测", ((TextView) second.findViewById(R.id.recommend_application_description)).getText().toString());

        AppHost.tap(second.findViewById(R.id.recommend_application_download));
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.example.musictheory", open.getDataString());

        AppHost.tap(apps.findViewById(R.id.recommend_application_refresh));
        ShadowLooper.idleMainLooper();
        // The same count after a refresh shows the reload replaces the entries and does not append
        // them again.
        assertEquals(2, list.getAdapter().getCount());
    }
}
