/*
 * Forwards the two buttons of the unlock-success dialog to a BaseDialogEventProcess by method
 * name: download runs "downloadBook" and close runs "baseCancel".
 */
package com.lorritix.pianostave.views.dialog.book;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

/**
 * Body of the unlock-success dialog: download the unlocked book, or close.
 */
@EViewGroup(R.layout.dialog_view_unlock_success)
public class UnlockSuccessView extends LinearLayout {
    /**
     * Null until setBaseDialogEventProcess is called; a tap before that throws
     * NullPointerException.
     */
    BaseDialogEventProcess baseDialogEventProcess;

    public UnlockSuccessView(Context context) {
        super(context);
    }

    public void setBaseDialogEventProcess(BaseDialogEventProcess baseDialogEventProcess) {
        this.baseDialogEventProcess = baseDialogEventProcess;
    }

    @Click(R.id.bt_download)
    public void bt_downloadClick() {
        baseDialogEventProcess.runMethod("downloadBook");
    }

    @Click(R.id.ib_cancel)
    public void ib_cancelClick() {
        baseDialogEventProcess.runMethod("baseCancel");
    }
}
