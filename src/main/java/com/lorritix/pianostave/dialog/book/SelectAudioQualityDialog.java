/*
 * Shows a centered dialog whose content is an audio-quality selection view built for the activity.
 * The view is given this dialog when it is built, so choices and closing are handled through the
 * view rather than in this class.
 */
package com.lorritix.pianostave.dialog.book;

import android.view.Gravity;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.lorritix.pianostave.views.dialog.book.SelectAudioQualityView;
import com.lorritix.pianostave.views.dialog.book.SelectAudioQualityView_;

public class SelectAudioQualityDialog extends BaseDialog {
    SelectAudioQualityView selectAudioQualityView;

    public SelectAudioQualityDialog(BaseActivity baseActivity) {
        super(baseActivity, R.style.baseDialogStyleTheme, true, Gravity.CENTER);
    }

    @Override
    public void setContentView() {
        selectAudioQualityView = SelectAudioQualityView_.build(baseActivity, this);
        setContentView(selectAudioQualityView);
    }
}
