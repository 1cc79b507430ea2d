/*
 * Body of a confirm/cancel question dialog. Callers set the message, an optional explanation line
 * and the confirm button's label. A click on either button is reported to a BaseDialogEventProcess
 * as a method name read from that button's tag.
 */
package com.lorritix.pianostave.views.dialog.ask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_view_confirm_cancel_ask)
public class ConfirmCancelAskDialogView extends LinearLayout {
    @ViewById
    Button baseDialogDetermineView;
    @ViewById
    TextView baseDialogContentTextView;
    @ViewById
    TextView baseDialogOperateExplanationId; //补充说明 global:（下载中心，更新中心）
    BaseDialogEventProcess baseDialogEventProcess;

    public ConfirmCancelAskDialogView(Context context) {
        super(context);
    }

    public ConfirmCancelAskDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfirmName(String confirmName) {
        baseDialogDetermineView.setText(confirmName);
    }

    public void setBaseDialogEventProcess(BaseDialogEventProcess baseDialogEventProcess) {
        this.baseDialogEventProcess = baseDialogEventProcess;
    }

    public void setTitleAndroidContent(String operateExplanationTitle, String Content) {

        // A null title hides the explanation line so it takes no space. Any non-null title, even
        // an empty one, shows the line.
        if (operateExplanationTitle == null)
            baseDialogOperateExplanationId.setVisibility(GONE);
        else {
            baseDialogOperateExplanationId.setVisibility(VISIBLE);
            baseDialogOperateExplanationId.setText(operateExplanationTitle);
        }
        baseDialogContentTextView.setText(Content);
    }

    @Click({R.id.baseDialogDetermineView, R.id.baseDialogCancelView})
    public void executeTagClick(View view) {
        if (baseDialogEventProcess != null) {//回掉后执行
            // The clicked button's tag names the action. String.valueOf turns a missing tag into
            // the text "null", which is passed on as is.
            baseDialogEventProcess.runMethod(String.valueOf(view.getTag()));
        }
    }
}
