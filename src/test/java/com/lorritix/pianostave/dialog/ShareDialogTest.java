/*
 * Opens a work's details screen with the WeChat package installed, waits for its praise count to
 * load, then opens the share dialog. Choosing WeChat friends closes the dialog and ends in a
 * share-failed toast. Choosing Weibo, which is not installed, gives the not-installed toast at
 * once.
 */
package com.lorritix.pianostave.dialog;

import static com.lorritix.pianostave.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void sharingAWorkIsNotDoneAndAMissingAppIsNamed() throws Exception {
        AppHost.start();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Only WeChat's package is registered, so the first choice passes the install check and
        // the second does not.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Record 1002, with no selection bean and file type 2.
        Intent intent = ProductionDetailsActivity_.intent(RuntimeEnvironment.getApplication())
                .recordID("1002").findSelectBean(null).fileType(2).get();
        ProductionDetailsActivity_ details = Robolectric.buildActivity(ProductionDetailsActivity_.class, intent).setup().get();
        // A non-empty praise count shows the details have loaded, so sharing is only tried after
        // that.
        await(() -> ((TextView) details.findViewById(R.id.tv_praise_num)).getText().length() > 0);

        AppHost.tap(details.findViewById(R.id.rl_title_share));
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog is the latest dialog shown, and its title text is checked to confirm
        // it.
        assertEquals("分享到社交平台", ((TextView) share.findViewById(R.id.textView1)).getText().toString());
        AppHost.tap(share.findViewById(R.id.weixinhaoyou));
        assertFalse(share.isShowing());
        // The failure toast comes some time after the dialog closes, so it is awaited.
        await(() -> "分享失败(WEIXIN ) ".equals(ShadowToast.getTextOfLatestToast()));

        // The test taps inside the same dialog object again, so the screen reuses one share
        // dialog.
        AppHost.tap(details.findViewById(R.id.rl_title_share));
        AppHost.tap(share.findViewById(R.id.sinoweibo));
        assertEquals("您还没安装微博!", ShadowToast.getTextOfLatestToast());
    }
}
