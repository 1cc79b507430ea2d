/*
 * Robolectric test of the task center screen. It starts the app host, builds the generated
 * activity and waits until its list has an adapter. It then renders each row to read the task's
 * description and reward. Finally it taps the second row's layout and feeds the started intent to
 * the detail dialog activity, whose name, detail and validity texts it checks.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterActivityTest {

    /**
     * Reads the text of a TextView found by id inside a rendered row or window; it throws
     * ClassCastException if the id names another kind of view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheRunningTasksWithTheirRewardsAndOpensOne() throws Exception {
        AppHost.start();
        TaskCenterActivity_ activity = Robolectric.buildActivity(TaskCenterActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskCenterActivity_.class)).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The adapter is set some time after setup returns, so reading the count before this wait
        // could meet a null adapter.
        AppHost.await(() -> list.getAdapter() != null);

        List<String> tasks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for each position, so
            // no recycled row is read.
            View row = list.getAdapter().getView(i, null, list);
            tasks.add(text(row, R.id.task_describe) + " " + text(row, R.id.task_needgold));
        }
        assertEquals("[每日练琴打卡 10金豆, 发布第一首作品 50金豆]", tasks.toString());

        // Row 1 is the second task; tapping its layout should start the detail screen, whose
        // intent the activity's shadow hands over next.
        AppHost.tap(AppHost.row(list, 1).findViewById(R.id.taskLayout1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(TaskCenterDetailDialogActivity.class, next).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("发布第一首作品", text(screen, R.id.taskdetails_name_introduce));
        assertEquals("在广场发布你的第一首作品", text(screen, R.id.taskdetails_detail));
        assertEquals("2100年01月01日前有效", text(screen, R.id.taskdetails_time));
    }
}
