/*
 * Forwards the two button taps of the scan-to-unlock body to a BaseDialogEventProcess as method
 * names: "determine" for the unlock button and "baseCancel" for the close icon. loadData sets the
 * title text. setBaseDialogEventProcess must run before either button is tapped.
 */
package com.lorritix.pianostave.views.dialog.book;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Body of the scan-to-unlock dialog: a title, the button that opens the scanner, and a close
 * button.
 */
@EViewGroup(R.layout.dialog_view_scan_unlock)
public class ScanUnlockView extends LinearLayout {
    @ViewById
    TextView title_content_tv;
    BaseDialogEventProcess baseDialogEventProcess;

    public ScanUnlockView(Context context) {
        super(context);
    }

    public void setBaseDialogEventProcess(BaseDialogEventProcess baseDialogEventProcess) {
        this.baseDialogEventProcess = baseDialogEventProcess;
    }

    /**
     * Call after the view is bound, because title_content_tv is injected by AndroidAnnotations
     * only after inflation.
     */
    public void loadData(String title) {
        title_content_tv.setText(title);
    }

    @Click(R.id.unlock_btn)
    public void unlock_btnClick() {
        // The string is the only link to the action, so it has to stay in step with the names the
        // event process expects.
        baseDialogEventProcess.runMethod("determine");
    }

    @Click(R.id.title_close_iv)
    public void title_close_ivClick() {
        baseDialogEventProcess.runMethod("baseCancel");
    }
}
