/*
 * Saves a recording as a draft, then opens the works screen for that user. On the uploaded tab it
 * checks the review-state text, deletes a work by long press and checks both the store and the
 * list. On the drafts tab it deletes the draft and checks that its database row and its file are
 * both gone.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.rowWith;
import static com.lorritix.pianostave.WorksTestHost.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.WorksTestHost;
import com.lorritix.pianostave.activity.recordvideo.SaveMediaActivity_;
import com.lorritix.pianostave.database.book.DraftsBoxSQLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MyWorksActivityTest {

    @Before
    public void freshDatabase() throws Exception {
        // A fresh local database means the drafts tab holds only the recording saved in this test.
        AppHost.freshDatabase();
    }

    @Test
    public void listsMyWorksWithTheirStateAndDeletesAWorkAndADraft() throws Exception {
        AppHost.start();
        Store store = BackendServer.startOnce();
        AppHost.signIn("13800000003", "123456");
        Intent recording = WorksTestHost.recording();
        // Tapping store on the save screen for the recording creates the draft the second half of
        // the test deletes.
        AppHost.tap(Robolectric.buildActivity(SaveMediaActivity_.class, recording).setup().get().findViewById(R.id.tv_top_store));

        MyWorksActivity_ works = Robolectric.buildActivity(MyWorksActivity_.class).setup().get();
        ListView uploaded = works.findViewById(R.id.myrecordList1);
        // A known title appearing marks the uploaded list as loaded.
        await(() -> rowWith(uploaded, "卡农") != null);
        View waiting = rowWith(uploaded, "小奏鸣曲");
        assertNotNull(withText(waiting, "已上传成功!  等待审核中..."));
        waiting.performLongClick();
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn));
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store no longer has the deleted work's record, and only after that is the list row
        // required to vanish.
        assertNull(store.find("works", "RecordID", "1007"));
        await(() -> rowWith(uploaded, "小奏鸣曲") == null);

        AppHost.tap(works.findViewById(R.id.draft_box));
        ListView drafts = works.findViewById(R.id.myrecordList2);
        // The draft row has no title, so it is identified by its ten-second duration text.
        await(() -> rowWith(drafts, "时长: 00'10''") != null);
        // The file path is read from the drafts database for account 10003 before deleting, so the
        // file can be checked afterwards.
        File draftFile = new File(new DraftsBoxSQLite().queryDraftByAccountId("10003").get(0).getRecordFilePath());
        assertTrue(draftFile.exists());
        // held, the row asks to delete and does not also open the draft when let go
        assertTrue(rowWith(drafts, "时长: 00'10''").findViewById(R.id.drafts_rl).performLongClick());
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn));
        await(() -> rowWith(drafts, "时长: 00'10''") == null);
        // Both the database row and the recorded file must be removed, not only the list row.
        assertEquals(0, new DraftsBoxSQLite().queryDraftByAccountId("10003").size());
        assertFalse(draftFile.exists());
    }
}
