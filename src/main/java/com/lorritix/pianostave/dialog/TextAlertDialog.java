/*
 * Wraps an Android Dialog built from the dialog_text_alert layout to show a title, a message and
 * up to two buttons. The constructor stores the strings and the confirm callback, creates the
 * Dialog with a back-press override, and then calls initDialog. initDialog binds the views once
 * and hides an empty title or an empty button. The cancel and back callbacks can be set at any
 * time, because the listeners read those fields only when clicked. showDialog, cancelDialog and
 * dialogIsShow pass straight through to the wrapped Dialog.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class  TextAlertDialog {
    private TextView dialogTitle;
    private TextView dialogContent;
    private TextView line;
    private Button dialogCancel;
    private Button dialogMakesure;

    private Dialog dialog;
    /**
     * Callback for the right (confirm) button. When it is null, that button only cancels the
     * dialog.
     */
    private DialogButtonOnClick dOnClick;
    private DialogButtonOnClick cOnClick;
    /**
     * When set, this replaces the default back handling, so the dialog stays open unless the
     * callback closes it.
     */
    private DialogButtonOnClick onBackClick;

    private String content;
    private String title;
    private String leftButton;
    private String rightButton;

    /**
     * <p>content 内容
     * <p>dOnClick 右按钮事件
     * @param title 标题
     * @param leftButton 左按钮
     * @param rightButton 右按钮
     * @param dOnClick 右按钮事件
     */
    public TextAlertDialog(Context context,String content, DialogButtonOnClick dOnClick, String title,
                           String leftButton, String rightButton) {
        super();
        this.dOnClick = dOnClick;
        this.title = title;
        this.content = content;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        // The anonymous subclass reads onBackClick at press time, so setOnBackClick still works
        // after construction.
        dialog = new Dialog(context,R.style.dialog) {
            @Override
            public void onBackPressed() {
                if (onBackClick != null) {
                    // Every callback in this class is called with null as its name.
                    onBackClick.buttonOnClick(null);
                } else {
                    super.onBackPressed();
                }
            }
        };
        // Must run after the fields above are set, since initDialog reads the strings once and
        // copies them into the views.
        initDialog();
    }

    /**
     * Replaces only the stored title and button strings. initDialog read these in the constructor
     * and is not called here.
     */
    public void setButtonText(String title, String leftButton, String rightButton) {
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.title = title;
    }

    private void initDialog(){
        dialog.setContentView(R.layout.dialog_text_alert);
        // Touches outside do not close the dialog. Only the buttons, back or cancelDialog do.
        dialog.setCanceledOnTouchOutside(false);
        dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogContent = (TextView) dialog.findViewById(R.id.dialogContent);
        line = (TextView) dialog.findViewById(R.id.line);
        dialogCancel = (Button) dialog.findViewById(R.id.dialogCancel);
        dialogMakesure = (Button) dialog.findViewById(R.id.dialogMakesure);

        // A null or "" label hides the left button together with the divider line. For example,
        // leftButton "" leaves only the right button.
        if (leftButton == null || "".equals(leftButton)) {
            dialogCancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            dialogCancel.setText(leftButton);
        }

        // The divider is hidden if either button is missing.
        if (rightButton == null || "".equals(rightButton)) {
            line.setVisibility(View.GONE);
            dialogMakesure.setVisibility(View.GONE);
        } else {
            dialogMakesure.setText(rightButton);
        }

        dialogContent.setText(content);
        dialogTitle.setText(title);

        // TextUtils.isEmpty counts both null and "" as empty. The text was already set above, but
        // the view is then hidden.
        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        }
        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With a cancel callback set, the left button does not close the dialog itself.
                // The callback has to call cancelDialog.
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
                    // The confirm callback runs first, and then the dialog is closed.
                    dOnClick.buttonOnClick(null);
                    cancelDialog();
                }
            }
        });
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
     * Hides only the left button. The divider line keeps its current visibility.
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
