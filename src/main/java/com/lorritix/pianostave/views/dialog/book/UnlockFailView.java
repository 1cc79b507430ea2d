/*
 * Forwards the two buttons of the unlock-failure dialog to a BaseDialogEventProcess by method
 * name: scan again runs "reappearBook" and close runs "baseCancel".
 */
package com.lorritix.pianostave.views.dialog.book;

import android.content.Context;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

/**
 * Body of the unlock-failure dialog: scan again, or close.
 */
@EViewGroup(R.layout.dialog_view_unlock_fail)
public class UnlockFailView extends LinearLayout {
    /**
     * Null until setBaseDialogEventProcess is called; a tap before that throws
     * NullPointerException.
     */
    BaseDialogEventProcess baseDialogEventProcess;

    public UnlockFailView(Context context) {
        super(context);
    }

    public void setBaseDialogEventProcess(BaseDialogEventProcess baseDialogEventProcess) {
        this.baseDialogEventProcess = baseDialogEventProcess;
    }

    @Click(R.id.bt_scan_again)
    public void bt_scan_againClick() {
        baseDialogEventProcess.runMethod("reappearBook");
    }

    @Click(R.id.ib_cancel)
    public void ib_cancelClick() {
        baseDialogEventProcess.runMethod("baseCancel");
    }
}
