/*
 * Login-choice view whose layout and child fields are filled in by its
 * AndroidAnnotations-generated subclass. Each of the three click handlers passes a fixed
 * method-name string to the BaseDialogEventProcess given through setBaseDialogEventProcess.
 */
package com.lorritix.pianostave.views;

import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.dialog.interfaces.BaseDialogEventProcess;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_loginselect)
public class LoginDialogView extends RelativeLayout {

    public LoginDialogView(Context context) {
        super(context);
    }

    /**
     * Stays null until setBaseDialogEventProcess is called, and until then every click is ignored.
     */
    BaseDialogEventProcess baseDialogEventProcess;

    /**
     * Injected by matching the field name to the view id, so renaming the field also requires
     * renaming the id.
     */
    @ViewById
    TextView login_btn;
    @ViewById
    TextView visit_typeBtn;
    @ViewById
    Button close;

    public void setBaseDialogEventProcess(BaseDialogEventProcess baseDialogEventProcess){
        this.baseDialogEventProcess = baseDialogEventProcess;
    }
    @Click(R.id.visit_typeBtn)
    public void visitClick(){
        if(baseDialogEventProcess != null){
            baseDialogEventProcess.runMethod("visitClick");
        }
    }

    @Click(R.id.close)
    public void closeClick(){
        if(baseDialogEventProcess != null){
            baseDialogEventProcess.runMethod("closeClick");
        }
    }

    @Click(R.id.login_btn)
    public void loginClick(){
        if(baseDialogEventProcess != null){
            baseDialogEventProcess.runMethod("loginClick");
        }
    }

}
