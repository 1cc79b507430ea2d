/*
 * Starts the main screen and walks its tab bar from Find to Music, to User and back to Find. After
 * each tap it checks that the chosen tab's container is shown with content and, where asserted,
 * that the previous one is hidden.
 */
package com.lorritix.pianostave.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * True only when the container is visible and already holds at least one child, so a shown but
     * empty container counts as not showing.
     */
    private static boolean shows(MainActivity_ activity, int container) {
        ViewGroup tab = activity.findViewById(container);
        return tab.isShown() && tab.getChildCount() > 0;
    }

    @Test
    public void startsOnItsThreeTabsAndEachTapShowsItsContent() throws Exception {
        AppHost.start();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Idling the main looper runs work queued by start-up or by the tap before the view tree
        // is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, R.id.findContentFragment));

        AppHost.tap(activity.findViewById(R.id.tabMusic));
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, R.id.musicBookContentFragment));
        assertFalse(activity.findViewById(R.id.findContentFragment).isShown());

        AppHost.tap(activity.findViewById(R.id.tabUser));
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, R.id.userContentFragment));

        AppHost.tap(activity.findViewById(R.id.tabFind));
        ShadowLooper.idleMainLooper();
        assertTrue(shows(activity, R.id.findContentFragment));
        assertFalse(activity.findViewById(R.id.userContentFragment).isShown());
    }
}
