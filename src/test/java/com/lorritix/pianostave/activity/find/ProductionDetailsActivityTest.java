/*
 * Covers the work detail screen against the backend Store. The first test, signed in as a teacher,
 * opens work 1003 and finds a review row by climbing from its text to the ancestor that holds the
 * accept button. It then toggles the score panel, likes and collects the work, posts a comment
 * through the dialog and adopts the review, checking each step both on screen and in the Store's
 * tables. The second test opens work 1001 and checks that its two topic tags sit on one line. No
 * executor is swapped here, so every wait goes through await.
 */
package com.lorritix.pianostave.activity.find;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.rowWith;
import static com.lorritix.pianostave.WorksTestHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductionDetailsActivityTest {

    /**
     * Checks only work 1003, whatever table is passed, for a row with the given account.
     */
    private static boolean marked(Store store, String table, String account) {
        return store.where(table, "RecordID", "1003").stream().anyMatch(mark -> account.equals(mark.getString("AccountID")));
    }

    @Test
    public void aTeacherLikesCollectsCommentsAndAdoptsHerReview() throws Exception {
        AppHost.start();
        Store store = BackendServer.startOnce();
        AppHost.signIn("13800000002", "123456");
        Intent intent = ProductionDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .recordID("1003").findSelectBean(null).fileType(1).get();
        ProductionDetailsActivity_ details = Robolectric.buildActivity(ProductionDetailsActivity_.class, intent).setup().get();
        ListView list = details.findViewById(R.id.listView);
        String review = "第二小节的指法应该用1-3-5，注意手腕放松。";
        await(() -> withText(list, review) != null);
        View reviewView = (View) withText(list, review).getParent();
        // Climbs from the text's parent until a view whose subtree holds the accept button; that
        // view is taken as the review's row.
        while (reviewView.findViewById(R.id.iv_do_accept) == null) {
            reviewView = (View) reviewView.getParent();
        }
        View accept = reviewView.findViewById(R.id.iv_do_accept);
        assertTrue(accept.isShown());
        View scores = reviewView.findViewById(R.id.rl_five_score);
        // The order matters: iv_open must leave the panel hidden before iv_open_score shows it
        // again.
        AppHost.tap(reviewView.findViewById(R.id.iv_open));
        assertEquals(View.GONE, scores.getVisibility());
        AppHost.tap(reviewView.findViewById(R.id.iv_open_score));
        assertEquals(View.VISIBLE, scores.getVisibility());

        AppHost.tap(details.findViewById(R.id.ll_praise));
        TextView praises = details.findViewById(R.id.tv_praise_num);
        // Waits for the like count to read 1. The like row is checked only after the collect row
        // has appeared, so by then the like has been stored.
        await(() -> "1".equals(praises.getText().toString()));
        AppHost.tap(details.findViewById(R.id.ll_collect));
        await(() -> marked(store, "workFavorites", "10002"));
        assertTrue(marked(store, "workLikes", "10002"));

        AppHost.tap(details.findViewById(R.id.ll_comment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_comment_content)).setText("谢谢老师，我再练练。");
        AppHost.tap(dialog.findViewById(R.id.tv_send_comment));
        // The dialog must close and the comment must appear in the list before the Store row is
        // checked.
        await(() -> !dialog.isShowing());
        await(() -> rowWith(list, "谢谢老师，我再练练。") != null);
        assertNotNull(store.find("workComments", "Comment", "谢谢老师，我再练练。"));

        // Adopting shows the accepted mark, sets IsAdopt on the review and sets the work's Status
        // to 2.
        AppHost.tap(accept);
        View acceptedMark = reviewView.findViewById(R.id.iv_accept);
        await(() -> acceptedMark.getVisibility() == View.VISIBLE);
        JSONObject adopted = store.find("workReviews", "RecordID", "1003");
        assertTrue(adopted.getBoolean("IsAdopt"));
        assertEquals(2, store.find("works", "RecordID", "1003").getInt("Status"));
    }

    @Test
    public void aWorksTopicsSitSideBySideUnderItsTitle() throws Exception {
        AppHost.start();
        AppHost.signIn("13800000001", "123456");
        Intent intent = ProductionDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .recordID("1001").findSelectBean(null).fileType(1).get();
        ProductionDetailsActivity_ details = Robolectric.buildActivity(ProductionDetailsActivity_.class, intent).setup().get();
        // Waits until the topic group exists and holds exactly two tags, then until the second tag
        // has a width from layout.
        await(() -> details.findViewById(R.id.ttwcg_music) != null
                && ((ViewGroup) details.findViewById(R.id.ttwcg_music)).getChildCount() == 2);
        ViewGroup topics = details.findViewById(R.id.ttwcg_music);
        await(() -> topics.getChildAt(1).getWidth() > 0);
        // Equal tops mean one line. The second tag ends inside the group, and the group's height
        // is the first tag's bottom plus padding, so there is no second line.
        assertEquals(topics.getChildAt(0).getTop(), topics.getChildAt(1).getTop());
        assertTrue(topics.getChildAt(1).getRight() < topics.getWidth());
        assertEquals(topics.getChildAt(0).getBottom() + topics.getPaddingBottom(), topics.getHeight());
    }
}
