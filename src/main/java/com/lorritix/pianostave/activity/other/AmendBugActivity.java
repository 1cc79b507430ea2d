/*
 * Collects a feedback message and a contact string and passes them, with the type and id extras,
 * to AmendBugService. The isSubmit flag blocks repeated submissions while a request is pending.
 * The service answers through the IAmendBugView callbacks, which close the progress dialog and
 * clear the flag. On success the activity also finishes.
 */
package com.lorritix.pianostave.activity.other;

import android.widget.EditText;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.iview.other.IAmendBugView;
import com.lorritix.pianostave.service.other.AmendBugService;
import com.lorritix.pianostave.service.other.impl.AmendBugServiceImpl;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_amend_bug)
public class AmendBugActivity extends BaseActivity implements IAmendBugView {

    @Bean(AmendBugServiceImpl.class)
    AmendBugService amendBugService;

    @ViewById
    EditText content;

    @ViewById
    EditText contact;

    /**
     * 反馈内容的类型
     */
    @Extra
    int type;

    /**
     * 反馈内容对应的ID
     */
    @Extra
    String id;

    //用来标识是否提交过
    boolean isSubmit;

    @Override
    @AfterViews
    public void initView() {
        // Hands this activity to the service as the IAmendBugView that later receives
        // submitAmendBugSuccess or submitAmendBugError.
        amendBugService.init(this);
        isSubmit = false;
    }

    /**
     * 点击提交时触发事件
     */
    @Click(R.id.submitButton)
    public void submitClick() {
        if (!isSubmit) {
            String contentString = content.getText().toString();
            String contactString = contact.getText().toString();
            // Only exactly empty strings are rejected; text made only of spaces passes the check.
            if (!"".equals(contentString) && !"".equals(contactString)) {
                showLoadDataProgressDialog();
                // The flag is set before the service call, so further taps do nothing until one of
                // the callbacks clears it.
                isSubmit = true;
                amendBugService.submitAmendBug(contentString, contactString, type, id);
            } else {
                alertMessage("内容和联系方式不能为空!");
            }
        }
    }

    /**
     * UiThread makes the callback run on the main thread whatever thread the service reports from,
     * so the dialog and message can be updated directly.
     */
    @Override
    @UiThread
    public void submitAmendBugSuccess(JSONObject jsonObject) {
        cancelLoadDataProgressDialog();
        alertMessage("提交成功");
        isSubmit = false;
        finish();
    }

    @Override
    @UiThread
    public void submitAmendBugError(String message) {
        cancelLoadDataProgressDialog();
        isSubmit = false;
        alertMessage(message);
    }

    @Override
    protected void onDestroy() {
        isSubmit = false;
        super.onDestroy();
    }
}
