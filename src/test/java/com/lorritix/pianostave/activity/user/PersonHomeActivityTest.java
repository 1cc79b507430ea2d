/*
 * Opens another user's home page as a signed-in viewer and checks the profile header, the works
 * grid, the chosen-works filter and the message button. The header widgets live inside the grid,
 * so they are found through it. The grid is scrolled back to position 0 before each header tap.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonHomeActivityTest {

    @Test
    public void showsTheUsersWorksAndTheirChosenOnesAndOpensAChatWithThem() throws Exception {
        AppHost.start();
        AppHost.signIn("13800000001", "123456");
        // The AccountID extra picks whose page opens, and 10003 comes back at the end as chat id
        // "hx10003".
        Intent intent = PersonHomeActivity_.intent(RuntimeEnvironment.getApplication()).extra("AccountID", "10003").get();
        PersonHomeActivity_ home = Robolectric.buildActivity(PersonHomeActivity_.class, intent).setup().get();
        GridView grid = home.findViewById(R.id.gv_home_pager);
        TextView name = grid.findViewById(R.id.tv_user_name);
        View chosenTab = grid.findViewById(R.id.rl_his_select_work);
        View message = grid.findViewById(R.id.iv_send_message);
        // The profile loads asynchronously, so a non-empty name marks it as ready.
        await(() -> name.getText().length() > 0);
        assertEquals("Han Meimei", name.getText().toString());
        assertEquals("北京市", ((TextView) grid.findViewById(R.id.tv_user_city)).getText().toString());
        assertNotNull(rowWith(grid, "卡农"));
        assertNotNull(rowWith(grid, "欢乐颂"));
        assertNull(rowWith(grid, "小奏鸣曲"));

        // Selecting position 0 brings the header views back on screen before they are tapped.
        grid.setSelection(0);
        AppHost.tap(chosenTab);
        // The chosen-works tab filters the grid: one work drops out while the other stays.
        await(() -> rowWith(grid, "欢乐颂") == null);
        assertNotNull(rowWith(grid, "卡农"));

        grid.setSelection(0);
        AppHost.tap(message);
        // The chat may start after an asynchronous step. Peeking leaves the intent in place so the
        // next call can take it.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("hx10003", chat.getStringExtra("userId"));
    }
}
