/*
 * Shows a bottom comment input that hands the typed text to a SendCommentInterface when the send
 * control is tapped. initBaseDialog() binds the field, the send control and the input method
 * manager. setCommentContentHint() uses all three, so it must only be called after
 * initBaseDialog(). Each call to it clears the field, sets a new hint such as a reply target, and
 * raises the soft keyboard.
 */
package com.lorritix.pianostave.dialog.find;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.BaseDialog;

/**
 * 评论输入框
 */

public class ProductionDetailsCommentDialog extends BaseDialog implements View.OnClickListener{

    public ProductionDetailsCommentDialog(Context context,SendCommentInterface sendCommentInterface) {
        super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);
        this.sendCommentInterface=sendCommentInterface;
    }

    EditText mEdtCommentContent;
    TextView mTvSend;
    InputMethodManager imm;
    SendCommentInterface sendCommentInterface;

    @Override
    public void setContentView() {
        setContentView(R.layout.dialog_view_production_details_comment);

    }

    @Override
    public void initBaseDialog() {
        super.initBaseDialog();
        mEdtCommentContent = (EditText) findViewById(R.id.edt_comment_content);
        mTvSend = (TextView) findViewById(R.id.tv_send_comment);
        mTvSend.setOnClickListener(this);
        imm=(InputMethodManager)baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE) ;
    }

    public void setCommentContentHint(String reply) {
        // Clearing first means text typed for an earlier reply is dropped when the hint changes.
        mEdtCommentContent.setText("");
        mEdtCommentContent.setHint(reply);
        mEdtCommentContent.setFocusable(true);
        mEdtCommentContent.setFocusableInTouchMode(true);
        // Focus is requested before the keyboard calls so that input goes to this field.
        mEdtCommentContent.requestFocus();
        //软键盘显示/隐藏
        imm.showSoftInput(mEdtCommentContent, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_send_comment:
                //发送评论
                String commentContent = mEdtCommentContent.getText().toString();
                //软键盘显示/隐藏
                imm.hideSoftInputFromWindow(mEdtCommentContent.getWindowToken(), 0);
                // The keyboard is hidden even when no listener is set. The text is sent as typed,
                // so an empty string can reach sendComment, and the dialog itself stays open.
                if (sendCommentInterface!=null){
                    sendCommentInterface.sendComment(commentContent);
                }
                break;
        }
    }

    /**
     * 发送评论接口
     */
    public interface SendCommentInterface{
        public void sendComment(String commentContent);
    }

}
