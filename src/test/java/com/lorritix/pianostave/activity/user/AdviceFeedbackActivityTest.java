/*
 * Opens the feedback screen from settings, then checks that submit is refused until a type is
 * chosen. It picks the second of four types from a dialog, submits, and checks the thanks toast,
 * that the screen finishes, and the row the backend stored. Background tasks run inline for the
 * test and the default executor is restored afterwards.
 */
package com.lorritix.pianostave.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;

import net.sf.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 52: feedback of a chosen type, with its text and contact, reaches the server from the settings. */
@RunWith(RobolectricTestRunner.class)
public class AdviceFeedbackActivityTest {

    @Before
    public void backgroundWorkRunsAtOnce() {
        BackgroundExecutor.setExecutor(Runnable::run);
    }

    @After
    public void restoreBackgroundWork() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void feedbackOfAChosenTypeIsSentAndTheScreenCloses() throws Exception {
        AppHost.start();
        SettingActivity_ settings = Robolectric.buildActivity(SettingActivity_.class).setup().get();
        AppHost.tap(settings.findViewById(R.id.suggestlayout));
        AdviceFeedbackActivity_ feedback = Robolectric.buildActivity(AdviceFeedbackActivity_.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((EditText) feedback.findViewById(R.id.edt_advice_content)).setText("节拍器声音太小");
        ((EditText) feedback.findViewById(R.id.edt_advice_phone)).setText("13800000009");
        AppHost.tap(feedback.findViewById(R.id.iv_submit));
        // Text and contact alone are not enough; the type check comes first.
        assertEquals("请先选择反馈类型", ShadowToast.getTextOfLatestToast());

        AppHost.tap(feedback.findViewById(R.id.rl_select_advice_type));
        Dialog types = ShadowDialog.getLatestDialog();
        ListView list = types.findViewById(R.id.lv_advice_type);
        assertEquals(4, list.getAdapter().getCount());
        // Clicking item position 1 (id 1) sets the type label and closes the dialog.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("程序错误", ((TextView) feedback.findViewById(R.id.tv_advice_type)).getText().toString());
        assertFalse(types.isShowing());
        // Neither the refused submit nor the type pick sends anything to the backend.
        assertNull(backend.BackendServer.startOnce().find("feedbacks", "Content", "节拍器声音太小"));

        AppHost.tap(feedback.findViewById(R.id.iv_submit));
        ShadowLooper.idleMainLooper();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        JSONObject sent = backend.BackendServer.startOnce().find("feedbacks", "Content", "节拍器声音太小");
        // Position 1 is stored as category "2", so the stored category is one more than the list
        // position.
        assertEquals("2", sent.getString("category"));
        // The contact field is stored under Email even when it holds a phone number.
        assertEquals("13800000009", sent.getString("Email"));
    }
}
