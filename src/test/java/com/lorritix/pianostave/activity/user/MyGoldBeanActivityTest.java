/*
 * Checks the gold-bean screen and its ledger. The balance shown must equal the user's GoldBean
 * value in the backend store. The ledger lists entries newest first with the balance after each
 * one. A pull-down refresh must keep the rows already shown and put a newly spent entry on top.
 * Ledger rows are read from the adapter wrapped inside the list's HeaderViewListAdapter, so header
 * views do not shift the indices.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyGoldBeanActivityTest {

    private static String text(View row, int id) {
        // The cast fails if the id is not a TextView in the row, and the call throws if the id is
        // missing.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBalanceAndTheLedgerNewestFirst() throws Exception {
        AppHost.start();
        String me = AppHost.signIn("13800000001", "123456");
        // The balance is read from the store before the screen opens, so the screen has to show
        // the backend value.
        String balance = String.valueOf(BackendServer.startOnce().userById(me).getInt("GoldBean"));

        MyGoldBeanActivity_ activity = Robolectric.buildActivity(MyGoldBeanActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGoldBeanActivity_.class)).setup().get();
        assertEquals(balance, ((TextView) activity.findViewById(R.id.mygoldbean)).getText().toString());
        AppHost.tap(activity.findViewById(R.id.comsumeInfoText));
        Intent next = shadowOf(activity).getNextStartedActivity();
        ConsumeInfoActivity_ ledger = Robolectric.buildActivity(ConsumeInfoActivity_.class, next).setup().get();
        ListView list = ledger.findViewById(R.id.consumeinfoListView);
        // Unwrapping drops the header views, so index 0 is the newest ledger entry.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The ledger loads asynchronously, and the tail check below needs at least three entries.
        AppHost.await(() -> rows.getCount() >= 3);

        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            // Each line joins description, amount and balance with single spaces, the same format
            // as the expected string.
            lines.add(text(row, R.id.consumeDesc) + " " + text(row, R.id.consumeNum) + " " + text(row, R.id.consumeRest));
        }
        // The newest entry's balance equals the account's current GoldBean balance.
        assertEquals("余额：" + balance, text(rows.getView(0, null, list), R.id.consumeRest));
        // The last three lines are the oldest entries. The running balance goes 600, then 600 -
        // 150 = 450, then 450 + 50 = 500.
        assertEquals("[任务奖励 +50 余额：500, 兑换商品 -150 余额：450, 赠送 +600 余额：600]",
                lines.subList(lines.size() - 3, lines.size()).toString());

        // pulled down and let go, the list asks again and keeps its rows
        pullDown(list);
        // Child 0 is the header, so child 1 is the first visible entry, and it still matches the
        // newest adapter row after a pull with nothing new.
        assertEquals(text(rows.getView(0, null, list), R.id.consumeDesc), text(list.getChildAt(1), R.id.consumeDesc));

        // a new entry since: the refresh puts it on top, and the rows shown stay once
        int shown = rows.getCount();
        // The pause separates the new entry in time from the entries already loaded.
        Thread.sleep(1000);
        BackendServer.startOnce().spend(BackendServer.startOnce().userById(me), 10, "测试", "兑换测试");
        pullDown(list);
        // Exactly one more row means the refresh added the new entry without adding the existing
        // ones again.
        assertEquals(shown + 1, rows.getCount());
        assertEquals("兑换测试", text(rows.getView(0, null, list), R.id.consumeDesc));
    }

    /**
     * The gesture presses at y=10, moves to y=300 at 100 ms and releases there at 200 ms, a
     * 290-pixel drag down. The sleep and the second idle let the refresh's request and its posted
     * update land.
     */
    private static void pullDown(ListView list) throws Exception {
        ShadowLooper.idleMainLooper();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, 300, 0));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }
}
