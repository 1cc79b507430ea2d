/*
 * Shows one of two layouts, chosen by state. State 0 gives a quit prompt with tip text plus quit
 * and close controls; any other value gives the dialog_choosepay layout with close, visit_typeBtn
 * and login_btn. This class is the click listener for every control and tells them apart by
 * reference in onClick. Confirm-style actions run the callback and then dismiss. login_btn opens
 * BindingActivity_ from the stored context.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.user.BindingActivity_;
import com.lorritix.pianostave.dialog.interfaces.DialogButtonOnClick;

public class UserQuitDialog implements View.OnClickListener{
    private Context mContext;
    /**
     * closeButton, tipText and quitButton are assigned only in the state 0 layout.
     */
    private TextView bindingText, closeButton,tipText,quitButton;

    private String tipContent;
    private Dialog mDialog;
    private DialogButtonOnClick mDialogButtonOnClick; // 接口对象
    /**
     * 0 selects the quit layout. Any other value, for example 1 or -1, selects the second layout.
     */
    private int state;


    /**
     * These buttons are assigned only when state is not 0, and stay null otherwise.
     */
    private Button login_btnImageButton;

    private Button visit_typeBtnImageButton;
    private ImageButton closeImageButton;

    /**
     * @param Content 提示文字
     * @param mDialogButtonOnClick 点击确定的接口
     * @param state 0 为退出提示，其他为游客选择
     */
    public UserQuitDialog(Context context, String Content, DialogButtonOnClick mDialogButtonOnClick,int state) {
        super();
        this.mContext = context;
        this.mDialogButtonOnClick = mDialogButtonOnClick;

        tipContent = Content;
        this.state=state;

        mDialog = new Dialog(context, R.style.dialog);
        // The layout is fixed here and cannot be switched after construction.
        if(state==0)
            initDialog();
        else
            initTouristDialog();
    }

    private void initDialog() {
        mDialog.setContentView(R.layout.dialog_quit);
        mDialog.setCanceledOnTouchOutside(false);
        closeButton = (TextView) mDialog.findViewById(R.id.close);
        quitButton=(TextView) mDialog.findViewById(R.id.quit);
        tipText = (TextView) mDialog.findViewById(R.id.tiptext);
        tipText.setText(tipContent);

        quitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void initTouristDialog() {
        mDialog.setContentView(R.layout.dialog_choosepay);
        mDialog.setCanceledOnTouchOutside(false);
        closeImageButton = (ImageButton) mDialog.findViewById(R.id.close);
        visit_typeBtnImageButton=(Button) mDialog.findViewById(R.id.visit_typeBtn);
        login_btnImageButton=(Button) mDialog.findViewById(R.id.login_btn);

        closeImageButton.setOnClickListener(this);
        visit_typeBtnImageButton.setOnClickListener(this);
        login_btnImageButton.setOnClickListener(this);
    }




    @Override
    public void onClick(View v) {
        // Views are matched by reference. Fields from the layout that was not built stay null, so
        // they never match a real view.
        if (v == quitButton) {
            // Both branches dismiss the dialog. When a callback is present, it runs before the
            // dismissal.
            if (mDialogButtonOnClick == null) {
                cancelDialog();
            } else {
                mDialogButtonOnClick.buttonOnClick(null);
                cancelDialog();
            }
        }else if(v==closeButton){
            cancelDialog();
        }else if (v == bindingText) {
        }else if(v==closeImageButton){
            cancelDialog();
        }else if(v==visit_typeBtnImageButton){
            if(mDialogButtonOnClick!=null){
                mDialogButtonOnClick.buttonOnClick(null);
                cancelDialog();
            }else{
                cancelDialog();
            }
        }else if(v==login_btnImageButton){
            // Starts BindingActivity_ from the context given to the constructor and then closes
            // the dialog.
            Intent intent = new Intent(mContext,BindingActivity_.class);
            mContext.startActivity(intent);
            cancelDialog();
        }


    }

    public void showDialog() {
        mDialog.show();
    }

    public boolean isShowing(){
        return mDialog.isShowing();
    }

    /**
     * Dismisses only when the dialog is showing, so calling it on a hidden dialog does nothing.
     */
    public void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


}
