/*
 * Runs a full-screen dialog that offers an app update and then shows download progress. On start
 * it binds to VersionService, and once connected it registers itself as that service's progress
 * listener. The confirm button either asks whether to continue on a non-Wi-Fi network or starts
 * downloadVersion and switches from the prompt layout to the progress layout. The service then
 * reports progress, success (which finishes the screen) or an error (which shows an alert). The
 * title, the content and whether the cancel button is hidden come from intent extras.
 */
package com.lorritix.pianostave.activity.version;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.version.VersionService;
import com.lorritix.pianostave.service.version.VersionService_;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.NetworkUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_version_updata)
public class VersionUpdataActivity extends BaseActivity implements
        VersionService.ProgressListener {

    @ViewById
    TextView baseDialogOperateExplanationId;
    @ViewById
    TextView baseDialogContentTextView;
    @ViewById
    Button baseDialogCancelView;
    @ViewById
    View progressRootView, dialogRootView;
    @ViewById
    ProgressBar progressBar1;

    /**
     * The annotation framework fills these from the launching intent's extras before initView
     * runs.
     */
    @Extra
    String title, content;
    @Extra
    boolean cancelIsHide;

    private ServiceConnection conn;
    VersionService versionService;

    Intent intent;

    @AfterViews
    public void initView() {
        LogUtils.println("-----------VersionUpdataActivity");
        Window window = getWindow();
        // The window is stretched to fill the screen, and the dim amount is read from a resource;
        // for example, a resource value of 6 gives a dim amount of 0.6.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        // 整型资源值除以10作为背景变暗程度
        params.dimAmount = getResources().getInteger(
                R.integer.base_dialogdim_amount) / 10.0f;
        window.setAttributes(params);

        // BIND_AUTO_CREATE starts the service if it is not already running. versionService stays
        // null until onServiceConnected fires, and until then the confirm button does nothing.
        intent = new Intent(this, VersionService_.class);
        createServiceConnection();
        bindService(intent, conn, BIND_AUTO_CREATE);

        baseDialogOperateExplanationId.setText(title);
        baseDialogContentTextView.setText(content);
        if (cancelIsHide) {
            baseDialogCancelView.setVisibility(View.GONE);
        }

        // The screen opens on the prompt; the progress view replaces it only after a download
        // starts.
        progressRootView.setVisibility(View.GONE);
        dialogRootView.setVisibility(View.VISIBLE);
    }

    public void createServiceConnection() {
        conn = new ServiceConnection() {

            /** 获取服务对象时的操作 */
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the binder is VersionService's local DownloadVersionBinder,
                // which hands back the service object itself.
                versionService = ((VersionService.DownloadVersionBinder) service)
                        .getService();
                versionService.setProgressListener(VersionUpdataActivity.this);
            }

            /** 与服务的连接断开时的操作 */
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, the confirm button becomes a no-op until the service
                // connects again.
                versionService.setProgressListener(null);
                versionService = null;
            }
        };
    }

    @Override
    public void progressChange(int progress) {
        // The bar is set straight to the reported value, with no scaling.
        progressBar1.setProgress(progress);
    }

    @Override
    public void downloadApkSuccess() {
        finish();
    }

    @UiThread
    @Override
    public void downloadApkError(String error) {
        // @UiThread moves the alert onto the main thread, because the service may report errors
        // from a download thread.
        alertMessage(error);
    }

    @Click(R.id.baseDialogDetermineView)
    public void baseDialogDetermineViewClick() {
        // On a non-Wi-Fi network, when the saved preference reads exactly "false", the user is
        // asked whether to continue instead of downloading. On Wi-Fi, or with any other preference
        // value, the download starts.
        if (!NetworkUtils.isWifi()
                && "false".equals(AppSharePreference.getWhetherToContinue())) {
            showWhetherToContinueDialog();
        } else {
            if (versionService != null) {
                versionService.downloadVersion();
                progressRootView.setVisibility(View.VISIBLE);
                dialogRootView.setVisibility(View.GONE);
                // The bar is reset to 0 so progress from an earlier attempt is not shown.
                progressBar1.setProgress(0);
            }
        }
    }

    @Click(R.id.baseDialogCancelView)
    public void baseDialogCancelViewClick() {
        finish();
    }

    /**
     * Back is ignored, so the screen closes only through the cancel button or a successful
     * download.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        if (versionService != null) {
            versionService.setProgressListener(null);
        }
        try {
            if (versionService != null) {
                versionService.setProgressListener(null);
            }
        } catch (Exception e) {
        }
        // This pairs with bindService in initView; conn is created there, so this relies on
        // initView having run.
        unbindService(conn);
        super.onDestroy();
    }

}
