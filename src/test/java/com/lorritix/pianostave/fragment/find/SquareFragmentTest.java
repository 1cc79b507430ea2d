/*
 * Two scenarios on the square page of the find tab. A signed-in user sees a live show, an activity
 * with its participant count, a chosen work and the top message from the store. Tapping the work
 * opens its details with record id 1004. The tips area opens the activity page and the backend
 * records the top message as seen. The ranking entry opens the ranking screen at index 1. A
 * visitor tapping a live show's room area gets a toast and no showing dialog.
 */
package com.lorritix.pianostave.fragment.find;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.activity.OpenUrlActivity;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.activity.find.RankingActivity_;
import com.lorritix.pianostave.activity.user.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {

    @Test
    public void squareShowsLiveShowsChosenWorksActivitiesAndTheTopMessage() throws Exception {
        AppHost.start();
        Store store = BackendServer.startOnce();
        AppHost.signIn("13800000001", "123456");
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        View content = activity.findViewById(R.id.contentView);
        TextView message = activity.findViewById(R.id.squareMessage);
        // The wait covers every text the test looks up afterwards, so none of the later withText
        // calls can return null.
        await(() -> withText(content, "第二课 五指练习") != null && withText(content, "春季演奏会：上传你的演奏") != null
                && withText(content, "Han Meimei") != null && message.getText().length() > 0);
        // The title's parent is the activity item, where the participant count sits next to it.
        View activityItem = (View) withText(content, "春季演奏会：上传你的演奏").getParent();
        assertEquals("1人已参加", ((TextView) activityItem.findViewById(R.id.tv_people_num)).getText().toString());
        // The top message shown must equal the Content of record 1 in workTopMessages.
        assertEquals(store.find("workTopMessages", "ID", 1).getString("Content"), message.getText().toString());

        // The work is found by its author's name; the tappable rootView is looked up inside that
        // text's parent.
        AppHost.tap(((View) withText(content, "Han Meimei").getParent()).findViewById(R.id.rootView));
        Intent work = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductionDetailsActivity_.class.getName(), work.getComponent().getClassName());
        assertEquals("1004", work.getStringExtra("recordID"));

        AppHost.tap(activity.findViewById(R.id.tipsLayoutClick));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://files.pianostave.example/files/work-activity1.html", page.getStringExtra("HtmlUrl"));
        // The seen record is waited for, and exactly one is expected for account 10001.
        await(() -> store.where("workTopMessagesSeen", "AccountID", "10001").size() == 1);

        AppHost.tap(activity.findViewById(R.id.practiceListClick));
        Intent ranking = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingActivity_.class.getName(), ranking.getComponent().getClassName());
        assertEquals(1, ranking.getIntExtra("index", -1));
    }

    @Test
    public void aGuestTappingALiveShowIsAskedToSignInAndNoRoomIsAskedFor() throws Exception {
        AppHost.start();
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Accounts.continueAsVisitor(activity);
        AppHost.tap(activity.findViewById(R.id.tabFind));
        View content = activity.findViewById(R.id.contentView);
        await(() -> withText(content, "第二课 五指练习") != null);
        // The room area is found inside the parent of the live show's title.
        AppHost.tap(((View) withText(content, "第二课 五指练习").getParent()).findViewById(R.id.roomLayout));
        assertEquals("游客账号请先登录", ShadowToast.getTextOfLatestToast());
        Dialog loading = ShadowDialog.getLatestDialog();
        // No dialog, or one that is not showing, passes; only a dialog left showing after the tap
        // fails.
        assertFalse(loading != null && loading.isShowing());
    }
}
