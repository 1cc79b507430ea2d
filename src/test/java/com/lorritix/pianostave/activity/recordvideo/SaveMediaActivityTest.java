/*
 * Two tests publish works from the save screen to a backend server whose Store is read directly to
 * check what the app sent. The first picks a topic and sets a name and a question, then sends for
 * free. It checks the stored fields, checks that the uploaded bytes equal the recorded file, and
 * finds the work in My Works. The second asks for a paid review on an account whose bean balance
 * the test expects to stay 0. It gets a recharge dialog and keeps a draft; reopened from the draft
 * box, that draft still has its name and goes out free, leaving the account with no drafts. Each
 * test starts from a fresh database.
 */
package com.lorritix.pianostave.activity.recordvideo;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.rowWith;
import static com.lorritix.pianostave.WorksTestHost.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.WorksTestHost;
import com.lorritix.pianostave.activity.user.MyWorksActivity_;
import com.lorritix.pianostave.database.book.DraftsBoxSQLite;
import com.lorritix.pianostave.pay.OrderFormActivity_;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SaveMediaActivityTest {

    @Before
    public void freshDatabase() throws Exception {
        AppHost.freshDatabase();
    }

    @Test
    public void publishesARecordingWithItsNameTopicAndQuestionAndMyWorksListsIt() throws Exception {
        AppHost.start();
        Store store = BackendServer.startOnce();
        AppHost.signIn("13800000001", "123456");
        AppHost.onWifi();
        Intent intent = WorksTestHost.recording();
        // The file is read before the upload so its bytes can be compared with what the server
        // stores.
        byte[] recorded = Files.readAllBytes(new File(intent.getStringExtra("fileName")).toPath());
        SaveMediaActivity_ save = Robolectric.buildActivity(SaveMediaActivity_.class, intent).setup().get();
        View topics = save.findViewById(R.id.ttg_general_tag);
        // Topic tags load asynchronously; the test waits for the needed tag before checking the
        // layout.
        await(() -> withText(topics, "流行") != null);
        // the topics sit side by side on one row, and the group is as tall as its row
        View first = ((ViewGroup) topics).getChildAt(0);
        assertEquals(first.getTop(), ((ViewGroup) topics).getChildAt(1).getTop());
        assertTrue(first.getWidth() < topics.getWidth());
        assertEquals(first.getBottom() + topics.getPaddingBottom(), topics.getHeight());
        // Tapping this tag is what makes the stored Tags equal [2] below.
        AppHost.tap(withText(topics, "流行"));
        ((EditText) save.findViewById(R.id.nameEdit)).setText("练习曲一号");
        ((EditText) save.findViewById(R.id.edt_ask_question)).setText("节奏稳吗？");

        // freeSendButton uploads without charge; the screen finishes once the upload is done, so
        // await waits for that.
        AppHost.tap(save.findViewById(R.id.freeSendButton));
        await(save::isFinishing);
        assertEquals("作品上传成功,工作人员审核完成后自动发布。您可以在“我的”-“我的作品”中查看", ShadowToast.getTextOfLatestToast());
        JSONObject work = store.find("works", "RecordName", "练习曲一号");
        assertEquals("10001", work.getString("AccountID"));
        assertEquals("[2]", work.getJSONArray("Tags").toString());
        assertEquals("节奏稳吗？", work.getString("Quiz"));
        assertEquals(10, work.getInt("Duration"));
        String url = work.getString("RecordUrl");
        // The server stores the upload under the last path segment of RecordUrl; the stored bytes
        // must match the recording exactly.
        assertArrayEquals(recorded, store.file(url.substring(url.lastIndexOf('/') + 1)).data);

        MyWorksActivity_ works = Robolectric.buildActivity(MyWorksActivity_.class).setup().get();
        ListView list = works.findViewById(R.id.myrecordList1);
        // Published works appear in myrecordList1, while drafts are listed in myrecordList2.
        await(() -> rowWith(list, "练习曲一号") != null);
    }

    @Test
    public void aReviewTheBeansDoNotCoverKeepsADraftThatLaterGoesOutFree() throws Exception {
        AppHost.start();
        Store store = BackendServer.startOnce();
        AppHost.signIn("kefu", "123456");
        AppHost.onWifi();
        SaveMediaActivity_ save = Robolectric.buildActivity(SaveMediaActivity_.class, WorksTestHost.recording()).setup().get();
        ((EditText) save.findViewById(R.id.nameEdit)).setText("请老师点评");
        AppHost.tap(save.findViewById(R.id.feeSendButton));
        // The paid send learns of the short balance asynchronously; the toast appears first, then
        // the recharge dialog.
        await(() -> "金豆不足".equals(ShadowToast.getTextOfLatestToast()));
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge.isShowing());
        AppHost.tap(recharge.findViewById(R.id.import_money_btn));
        // The recharge button only opens the order form; the stored balance is still 0, so nothing
        // was charged.
        assertEquals(OrderFormActivity_.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, store.userById("10004").getInt("GoldBean"));

        MyWorksActivity_ works = Robolectric.buildActivity(MyWorksActivity_.class).setup().get();
        AppHost.tap(works.findViewById(R.id.draft_box));
        ListView drafts = works.findViewById(R.id.myrecordList2);
        await(() -> rowWith(drafts, "时长: 00'10''") != null);
        // release_btn on a draft row reopens the save screen with that draft's saved fields.
        AppHost.tap(rowWith(drafts, "时长: 00'10''").findViewById(R.id.release_btn));
        SaveMediaActivity_ draft = Robolectric.buildActivity(SaveMediaActivity_.class, shadowOf(works).getNextStartedActivity()).setup().get();
        assertEquals("请老师点评", ((EditText) draft.findViewById(R.id.nameEdit)).getText().toString());
        AppHost.tap(draft.findViewById(R.id.freeSendButton));
        await(draft::isFinishing);
        assertEquals(10, store.find("works", "RecordName", "请老师点评").getInt("Duration"));
        // After the free send, the local draft table holds no rows for account 10004.
        assertEquals(0, new DraftsBoxSQLite().queryDraftByAccountId("10004").size());
    }
}
