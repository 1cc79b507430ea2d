package com.lorritix.pianostave.activity.find;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.WorksTestHost.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.OpenUrlActivity;
import com.lorritix.pianostave.cache.AppSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityListActivityTest {

    @Test
    public void aPromotionOpensItsPageSignedInAndThePagesLinkOpensAWork() throws Exception {
        AppHost.start();
        AppHost.signIn("13800000003", "123456");
        ActivityListActivity_ list = Robolectric.buildActivity(ActivityListActivity_.class,
                ActivityListActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        ListView rows = list.findViewById(R.id.ptl_activity_list);
        // Rows arrive after loading, so the row is polled for before it is tapped.
        await(() -> rowWith(rows, "暑期挑战赛") != null);
        AppHost.tap(rowWith(rows, "暑期挑战赛"));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(OpenUrlActivity.class.getName(), intent.getComponent().getClassName());
        String link = "http://files.pianostave.example/files/work-activity2.html";
        assertEquals(link, intent.getStringExtra("HtmlUrl"));

        OpenUrlActivity page = Robolectric.buildActivity(OpenUrlActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webLayout)).getChildAt(0);
        String token = AppSharePreference.getToken();
        // The account id is spliced into the token after its first 16 characters. For a token
        // t0…t31 the ticket reads piano_ + t0…t15 + 10003 + t16…t31. substring needs a token at
        // least 16 characters long.
        assertEquals(link + "?fromapp=piano&userstate=2&ticket=piano_" + token.substring(0, 16) + "10003" + token.substring(16),
                shadowOf(web).getLastLoadedUrl());

        // A true result means the app handled the link itself. The work screen is then started
        // with recordID taken from parameters and fileType 1 for this audio-detail action.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "js://systemMessage?action=OPEN_RECORD_AUDIO_DETAIL&parameters=1001&title=x"));
        Intent work = shadowOf(page).getNextStartedActivity();
        assertEquals(ProductionDetailsActivity_.class.getName(), work.getComponent().getClassName());
        assertEquals("1001", work.getStringExtra("recordID"));
        assertEquals(1, work.getIntExtra("fileType", 0));
        // an order link with no order in it is taken and passed over
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://orderinfo"));
    }
}
