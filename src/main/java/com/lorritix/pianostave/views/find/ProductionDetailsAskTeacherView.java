/*
 * Shows a button that opens a media-selection dialog. The dialog is created on the first tap and
 * reused afterwards. destroy cancels the dialog if it is showing and drops the reference.
 */
package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.find.MediaSelectDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_production_details_ask_teacher_comments)
public class ProductionDetailsAskTeacherView extends LinearLayout {
    MediaSelectDialog mediaSelectDialog;

    public ProductionDetailsAskTeacherView(Context context) {
        super(context);
    }

    public ProductionDetailsAskTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Click(R.id.iv_ask_teacher)
    public void ivAskTeacherClick() {
        if (mediaSelectDialog == null) {
            mediaSelectDialog = new MediaSelectDialog(getContext());
        }
        mediaSelectDialog.show();
    }

    public void destroy() {
        if (mediaSelectDialog != null && mediaSelectDialog.isShowing()) {
            mediaSelectDialog.cancel();
        }
        // Cleared in every case, so a tap after destroy builds a fresh dialog.
        mediaSelectDialog = null;
    }
}
