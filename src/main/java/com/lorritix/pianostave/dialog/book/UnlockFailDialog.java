/*
 * Shows a bottom-anchored notice that unlocking a book failed, with an option to return to the
 * book. Events pass through two handlers: the view reports to this dialog, and reappearBook closes
 * the dialog and then forwards the action as "reappearBook" to the processor given at
 * construction.
 */
package com.lorritix.pianostave.dialog.book;

import android.content.Context;
import android.view.Gravity;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;
import com.lorritix.pianostave.views.dialog.book.UnlockFailView;
import com.lorritix.pianostave.views.dialog.book.UnlockFailView_;

public class UnlockFailDialog extends BaseDialog {
    UnlockFailView unlockFailView;
    BaseDialogEventProcess baseDialogEventProcess;

    public UnlockFailDialog(Context context, BaseDialogEventProcess baseDialogEventProcess) {
        super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);
        this.baseDialogEventProcess = baseDialogEventProcess;
    }

    @Override
    public void setContentView() {
        unlockFailView = UnlockFailView_.build(baseActivity);
        setContentView(unlockFailView);
        unlockFailView.setBaseDialogEventProcess(this);
    }

    /**
     * Cancels first, then forwards the action; with a null processor it only closes the dialog.
     */
    public void reappearBook() {
        this.cancel();
        if (baseDialogEventProcess != null) {
            baseDialogEventProcess.runMethod("reappearBook");
        }
    }

}
