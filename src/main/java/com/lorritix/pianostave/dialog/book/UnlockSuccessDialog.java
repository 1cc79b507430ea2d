/*
 * Shows a bottom-anchored notice that unlocking a book succeeded, with an option to download it.
 * Events pass through two handlers: the view reports to this dialog, and downloadBook closes the
 * dialog and then forwards the action as "downloadBook" to the processor given at construction.
 */
package com.lorritix.pianostave.dialog.book;

import android.content.Context;
import android.view.Gravity;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;
import com.lorritix.pianostave.views.dialog.book.UnlockSuccessView;
import com.lorritix.pianostave.views.dialog.book.UnlockSuccessView_;

public class UnlockSuccessDialog extends BaseDialog {
    UnlockSuccessView unlockSuccessView;
    BaseDialogEventProcess baseDialogEventProcess;

    public UnlockSuccessDialog(Context context, BaseDialogEventProcess baseDialogEventProcess) {
        super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);
        this.baseDialogEventProcess = baseDialogEventProcess;
    }

    @Override
    public void setContentView() {
        unlockSuccessView = UnlockSuccessView_.build(baseActivity);
        setContentView(unlockSuccessView);
        unlockSuccessView.setBaseDialogEventProcess(this);
    }

    /**
     * Cancels first, then forwards the action; with a null processor it only closes the dialog.
     */
    public void downloadBook() {
        this.cancel();
        if (baseDialogEventProcess != null) {
            baseDialogEventProcess.runMethod("downloadBook");
        }
    }

}
