/*
 * Full-screen loading body for a dialog. It plays a frame animation taken from its image's
 * background. A tap on its content area becomes a "cancel" request to the dialog's event handler.
 */
package com.lorritix.pianostave.views.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_dialog_load_data_progress)
public class LoadDataProgressView extends RelativeLayout {
    @ViewById
    ImageView imageView;
    BaseDialogEventProcess baseDialogEventProcess;

    public void setBaseDialogEventProcess(BaseDialogEventProcess baseDialogEventProcess) {
        this.baseDialogEventProcess = baseDialogEventProcess;
    }

    public LoadDataProgressView(Context context) {
        super(context);
    }

    public LoadDataProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void initView() {
        // The image's background must be an AnimationDrawable or this cast throws. showAnimation
        // and hideAnimation rely on anim being set here, so calling them before this runs fails on
        // null.
        anim = (AnimationDrawable) imageView.getBackground();
    }

    AnimationDrawable anim;

    public void showAnimation() {
        anim.start();
    }

    public void hideAnimation() {
        anim.stop();
    }

    @Click(R.id.content)
    public void contentViewClick() {
        if (baseDialogEventProcess != null) {
            // Ignored without error when no handler has been set.
            baseDialogEventProcess.runMethod("cancel");
        }
    }
}
