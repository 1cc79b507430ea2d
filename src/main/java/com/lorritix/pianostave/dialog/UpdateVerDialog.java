/*
 * Shows a title, a message and two buttons in the same dialog_text_alert layout, with both buttons
 * always visible. The constructor stores the confirm callback, title and content, creates the
 * Dialog with a back-press override, and binds the views in initDialog. Button labels are written
 * straight onto the views through setButtonText after construction. The cancel and back callbacks
 * are read when a click happens, so they can be set later.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class UpdateVerDialog {
    private TextView dialogTitle;
    private TextView dialogContent;
    private Button dialogCancel, dialogMakesure;

    private Dialog dialog;
    private DialogButtonOnClick dOnClick;
    private DialogButtonOnClick cOnClick;
    private DialogButtonOnClick onBackClick;

    private String content;
    private String title;

    public UpdateVerDialog(Context context,DialogButtonOnClick dOnClick, String title, String content) {
        super();
        this.dOnClick = dOnClick;
        this.title = title;
        this.content = content;
        // onBackPressed checks onBackClick each time. Without it, the default back behaviour
        // applies.
        dialog = new Dialog(context, R.style.dialog) {
            @Override
            public void onBackPressed() {
                if (onBackClick != null) {
                    onBackClick.buttonOnClick(null);
                } else {
                    super.onBackPressed();
                }
            }
        };
        initDialog();
    }

    private void initDialog(){
        dialog.setContentView(R.layout.dialog_text_alert);
        // Outside touches are ignored, so only the buttons, back or cancelDialog can close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogContent = (TextView) dialog.findViewById(R.id.dialogContent);
        dialogCancel = (Button) dialog.findViewById(R.id.dialogCancel);
        dialogMakesure = (Button) dialog.findViewById(R.id.dialogMakesure);

        // A null or empty title hides the title view instead of showing blank text.
        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setText(title);
        }
        dialogContent.setText(content);

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With no cancel callback the dialog cancels itself. With one, closing is left to
                // the callback.
                if (cOnClick == null) {
                    dialog.cancel();
                } else {
                    cOnClick.buttonOnClick(null);
                }
            }
        });
        dialogMakesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dOnClick == null) {
                    dialog.cancel();
                } else {
                    // Runs the confirm callback, passing null, and then closes the dialog.
                    dOnClick.buttonOnClick(null);
                    cancelDialog();
                }
            }
        });
    }



    /**
     * Writes directly to the Button views, which initDialog has already bound, so the new labels
     * show at once.
     */
    public void setButtonText(String leftText, String Right) {
        dialogCancel.setText(leftText);
        dialogMakesure.setText(Right);
    }


    public void showDialog(){
        dialog.show();
    }

    public void cancelDialog(){
        dialog.cancel();
    }

    public boolean dialogIsShow() {
        return dialog.isShowing();
    }

    /**
     * Hides the left button and leaves the confirm button as the only choice.
     */
    public void setNoCancel() {
        dialogCancel.setVisibility(View.GONE);
    }

    public void setCancelOnClick(DialogButtonOnClick cOnClick) {
        this.cOnClick = cOnClick;
    }

    public void setOnBackClick(DialogButtonOnClick onBackClick) {
        this.onBackClick = onBackClick;
    }

    public interface DialogButtonOnClick{
        void buttonOnClick(String name);
    }
}
