/*
 * Shows the sound fonts returned by SfInfoService and downloads the tapped one. initView sets up
 * the adapter and asks the service for the list, and the answer comes back through sfInfoSuccess
 * or sfInfoError on the UI thread. click starts downloadSf on a background thread, which hands
 * this view to HttpUtils_2 as its status listener. downloadStatusChange reports progress and tells
 * the download whether to go on. The success and failure callbacks all end in downloadEnd.
 * isDownload and isCancel are shared between the UI thread and the download thread.
 */
package com.lorritix.pianostave.views.dialog.book;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.book.SfAdapter;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.SfInfo;
import com.lorritix.pianostave.dialog.book.SelectAudioQualityDialog;
import com.lorritix.pianostave.iview.book.ISfInfoView;
import com.lorritix.pianostave.service.book.SfInfoService;
import com.lorritix.pianostave.service.book.impl.SfInfoServiceImpl;
import com.lorritix.pianostave.utils.http.HttpUtils_2;
import com.lorritix.pianostave.views.book.ItemSelectsfView;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Lists the sound fonts on offer; tapping one downloads it into the sound font directory
 * (bookPath + "soundfont/") that the stave screen loads from.
 */
@EViewGroup(R.layout.dialog_view_select_audio_quality)
public class SelectAudioQualityView extends LinearLayout implements ISfInfoView,
        ItemClickListener<ItemSelectsfView>, HttpUtils_2.DownloadStatusListener {
    @ViewById
    ListView sfListView;
    @ViewById
    ProgressBar download_pb;
    @Bean(SfInfoServiceImpl.class)
    SfInfoService sfInfoService;
    BaseActivity baseActivity;
    SelectAudioQualityDialog selectAudioQualityDialog;
    SfAdapter sfAdapter;
    /**
     * One download at a time; taps while it runs are ignored.
     */
    boolean isDownload;
    /**
     * Set when the user cancels; the running download stops at its next progress report.
     */
    volatile boolean isCancel;

    public SelectAudioQualityView(BaseActivity baseActivity, SelectAudioQualityDialog selectAudioQualityDialog) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        this.selectAudioQualityDialog = selectAudioQualityDialog;
    }

    @AfterViews
    public void initView() {
        // The adapter starts with a null list and gets rows only when sfInfoSuccess supplies data;
        // this view is its click listener, so row taps arrive in click.
        sfAdapter = new SfAdapter(null, baseActivity, this);
        sfListView.setAdapter(sfAdapter);
        // init is called before sfInfo so the service has this view to report back to.
        sfInfoService.init(this);
        sfInfoService.sfInfo();
    }

    @UiThread
    @Override
    public void sfInfoSuccess(List<SfInfo> list) {
        sfAdapter.setDataList(list);
        sfAdapter.notifyDataSetChanged();
    }

    @UiThread
    @Override
    public void sfInfoError(String message) {
        baseActivity.alertMessage(message);
    }

    @Override
    public boolean isResponseResult() {
        return baseActivity.isResponseResult();
    }

    @Override
    public void tokenFail() {
        baseActivity.tokenFail();
    }

    @Override
    public void click(ItemSelectsfView itemSelectsfView) {
        // A tap while isDownload is true is dropped. isCancel is reset so a cancel left from an
        // earlier download cannot stop this one, and the bar restarts from 0.
        if (!isDownload) {
            isDownload = true;
            isCancel = false;
            download_pb.setProgress(0);
            downloadSf(itemSelectsfView.getSfInfo());
        }
    }

    @Background
    void downloadSf(SfInfo sfInfo) {
        // The file name comes from the sound font id, so id 3 writes bookPath + "soundfont/3.sf2",
        // and downloading the same id again targets the same file.
        HttpUtils_2.downloadFile(this, sfInfo.getUrl(),
                new File(PianoApp_.getInstance().bookPath + "soundfont/" + sfInfo.getId() + ".sf2"));
    }

    @Override
    public boolean downloadStatusChange(double progress) {
        // progress is a fraction, so 0.42 sets the bar to 42.
        showProgress((int) (progress * 100));
        // isDownload is cleared here on cancel so a new tap is accepted even before downloadEnd
        // runs.
        if (isCancel) {
            isDownload = false;
        }
        // Returns false to stop when the user cancelled or the activity no longer accepts results.
        return !isCancel && baseActivity.isResponseResult();
    }

    @UiThread
    void showProgress(int progress) {
        download_pb.setProgress(progress);
    }

    @Override
    public void downloadSuccess(File outputFile) {
        downloadEnd("音色库下载完成", true);
    }

    @Override
    public void downloadResponseIllegal(File outputFile) {
        // The partly written file is removed so a failed download leaves no broken .sf2 in the
        // sound font directory.
        outputFile.delete();
        downloadEnd("下载错误", false);
    }

    @Override
    public void downloadError(Exception ex, File outputFile) {
        outputFile.delete();
        downloadEnd("数据异常,请检查你的网络", false);
    }

    /**
     * A finished download closes the dialog; after a failure another sound font can be tapped.
     */
    @UiThread
    void downloadEnd(String message, boolean success) {
        isDownload = false;
        // After a cancel the dialog is already closed, so no message is shown.
        if (isCancel) {
            return;
        }
        baseActivity.alertMessage(message);
        if (success) {
            selectAudioQualityDialog.cancel();
        }
    }

    @Click(R.id.cancel_download_btn)
    public void cancel_download_btnClick() {
        // isCancel is set before the dialog closes so the running download sees it at its next
        // progress report.
        isCancel = true;
        selectAudioQualityDialog.cancel();
    }
}
