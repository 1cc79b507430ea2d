/*
 * Checks where each of the five live list rows leads. Depending on the row and the user, a tap
 * opens a live room, a waiting screen, a not-bought screen, an ended-room summary or a replay, or
 * it is refused with a toast. Each test starts signed in. The rows are inflated once up front for
 * reading titles, and a tap helper returns the next intent the list starts.
 */
package com.lorritix.pianostave.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveShowListActivityTest {

    private LiveShowListActivity_ activity;
    private ListView list;
    /**
     * One inflated view per adapter position 0 to 4, filled by openTheListAs. The list is cleared
     * on each reopen so it always matches the current user's list.
     */
    private final List<View> rows = new ArrayList<>();

    @Before
    public void openTheList() throws Exception {
        AppHost.start();
        openTheListAs("13800000001");
    }

    /**
     * Signing in comes before the activity is built. The second test reopens as another user and
     * gets a different target for the same row. The await holds until exactly five entries are
     * present.
     */
    private void openTheListAs(String phone) throws Exception {
        AppHost.signIn(phone, "123456");
        rows.clear();
        activity = Robolectric.buildActivity(LiveShowListActivity_.class).setup().get();
        list = activity.findViewById(R.id.LiveList);
        AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        for (int i = 0; i < 5; i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
    }

    /**
     * Some rows navigate only after a request returns. The intent is awaited with peek and then
     * consumed with get, so none is left queued for the next tap.
     */
    private Intent tap(int row) throws Exception {
        AppHost.tap(AppHost.row(list, row).findViewById(R.id.roomLayout));
        AppHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRoomsThenTheReplaysAndOpensTheOneTapped() throws Exception {
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            titles.add(((TextView) row.findViewById(R.id.tv_live_title)).getText().toString());
        }
        // Live rooms come first and replays last, so rows 3 and 4 are the replays.
        assertEquals("[第二课 五指练习, 第一课 小手找音, 和弦与伴奏型, 流行钢琴伴奏 回放, 钢琴入门 第一课回放]", titles.toString());

        Intent replay = tap(4);
        assertEquals(LiveReplayActivity_.class.getName(), replay.getComponent().getClassName());
        assertEquals("902", replay.getStringExtra("roomId"));

        Intent room = tap(0);
        assertEquals(MyLiveShowActivity_.class.getName(), room.getComponent().getClassName());
        assertEquals("L", room.getStringExtra("videoStatus"));
        assertEquals("801", room.getStringExtra("roomId"));
    }

    @Test
    public void aRoomNotStartedWaitsAnEndedOneSumsUpAndARoomOrReplayNotBoughtIsRefused() throws Exception {
        LiveWaitActivity_ waiting = Robolectric.buildActivity(LiveWaitActivity_.class, tap(1)).setup().get();
        assertEquals("第一课 小手找音", text(waiting, R.id.hostName));
        assertEquals("陈老师", text(waiting, R.id.anchorName));

        Intent notBought = tap(2);
        assertEquals(LiveNotBuyActivity_.class.getName(), notBought.getComponent().getClassName());
        assertEquals("3", notBought.getStringExtra("courseId"));

        // Row 3 is tapped directly rather than through tap, because a refused entry starts no
        // activity and tap's wait for one would not be met.
        AppHost.tap(AppHost.row(list, 3).findViewById(R.id.roomLayout));
        AppHost.await(() -> "此为付费课程,您尚未购买!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Reopened as a different user, row 2 leads to the ended-room summary instead of the
        // not-bought screen.
        openTheListAs("13800000003");
        LiveEndShowActivity_ ended = Robolectric.buildActivity(LiveEndShowActivity_.class, tap(2)).setup().get();
        AppHost.await(() -> !text(ended, R.id.likeUserNum).isEmpty());
        assertEquals("赵老师", text(ended, R.id.anchorName));
        assertEquals("1", text(ended, R.id.lookUserNum));
        assertEquals("12", text(ended, R.id.likeUserNum));
    }
}
