/*
 * Runs the feedback form. On start it requests the list of feedback types, and the success
 * callback fills adviceTypeBeans. The type row opens a FeedbackTypeDialog built from that list.
 * Picking an item calls itemClick, which shows the label and stores its key. Submit checks the
 * type, content and contact fields in turn and sends the content, contact and stored key through
 * adviceSubmitService. The screen closes only when the submit response has state "0".
 */
package com.lorritix.pianostave.activity.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.AdviceTypeBean;
import com.lorritix.pianostave.dialog.FeedbackTypeDialog;
import com.lorritix.pianostave.service.user.iview.IAddFeedBackView;
import com.lorritix.pianostave.service.user.iview.IAdviceSubmitView;
import com.lorritix.pianostave.service.user.userimpl.AddFeedBackServiceImpl;
import com.lorritix.pianostave.service.user.userimpl.AdviceSubmitServiceImpl;
import com.lorritix.pianostave.service.user.userservice.AddFeedBackService;
import com.lorritix.pianostave.service.user.userservice.AdviceSubmitService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 意见反馈
 */
@EActivity(R.layout.activity_advice_feedback)
public class AdviceFeedbackActivity extends BaseActivity implements IAddFeedBackView, IAdviceSubmitView, FeedbackTypeDialog.ItemClickInterface {

    @ViewById
    ImageView iv_close;// 关闭界面
    @ViewById
    RelativeLayout rl_select_advice_type;// 选择反馈类型
    @ViewById
    TextView tv_advice_type;// 反馈类型
    @ViewById
    EditText edt_advice_content;// 反馈内容
    @ViewById
    EditText edt_advice_phone;// 联系方式
    @ViewById
    ImageView iv_submit;// 提交按钮

    /**
     * Its type list arrives through addFeedBackSuccess or addFeedBackError on this activity.
     */
    @Bean(AddFeedBackServiceImpl.class)
    AddFeedBackService addFeedBackService;// 举报类型
    @Bean(AdviceSubmitServiceImpl.class)
    AdviceSubmitService adviceSubmitService;// 提交反馈

    /**
     * Stays empty until a type response with state "0" and a non-empty data array arrives, so the
     * dialog cannot open before that.
     */
    private ArrayList<AdviceTypeBean> adviceTypeBeans = new ArrayList<AdviceTypeBean>();
    private FeedbackTypeDialog mFeedbackTypeDialog;// 举报类型
    /**
     * Set only by itemClick and sent with the feedback. It stays "" until a type is picked, but
     * the type-label check in submitClick blocks sending before then.
     */
    private String key = "";

    @Override
    @AfterViews
    protected void initView() {
        super.initView();
        // init must come before addFeedBack so the callbacks reach this activity. The type request
        // is sent right away, while adviceSubmitService is only set up here and used later on
        // submit.
        addFeedBackService.init(this);
        addFeedBackService.addFeedBack();
        adviceSubmitService.init(this);

        edt_advice_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Fires on every change while the text is 100 or more characters long, counting
                // exactly 100. It only shows a warning, and nothing here shortens the text.
                if (s.toString().length() >= 100) {
                    alertMessage("最多只可输入100个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_advice_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same warning rule as the content field, at 50 characters.
                if (s.toString().length() >= 50) {
                    alertMessage("最多只可输入50个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Click(R.id.iv_close)
    public void closeClick() {// 关闭界面
        finish();
    }

    @Click(R.id.rl_select_advice_type)
    public void adviceClick() {// 选择反馈类型
        // A click before the type response arrives, or after it failed or came back empty, shows
        // the failure message instead of a dialog.
        if (adviceTypeBeans != null && adviceTypeBeans.size() > 0) {
            // The dialog is built once and reused, bound to this same list object.
            if (mFeedbackTypeDialog == null) {
                mFeedbackTypeDialog = new FeedbackTypeDialog(AdviceFeedbackActivity.this, AdviceFeedbackActivity.this, adviceTypeBeans);
            }
            mFeedbackTypeDialog.show();
        } else {
            alertMessage("获取失败");
        }
    }

    @Click(R.id.iv_submit)
    public void submitClick() {// 提交
        String type = tv_advice_type.getText().toString().trim();
        String edtcontent = edt_advice_content.getText().toString().trim();
        String edtphone = edt_advice_phone.getText().toString().trim();

        // The checks run in order and only the first failure is shown. A field still holding its
        // prompt text counts as empty, just like blank text.
        if (TextUtils.isEmpty(type) || "选择反馈类型".equals(type)) {
            alertMessage("请先选择反馈类型");
        } else if (TextUtils.isEmpty(edtcontent) || "我要提建议...".equals(edtcontent)) {
            alertMessage("请输入反馈内容");
        } else if (TextUtils.isEmpty(edtphone)
                || "请输入您的联系方式，方便客服与您联系".equals(edtphone)) {
            alertMessage("请输入联系方式");
        } else {
            // The visible type label is not sent, only the key that itemClick stored.
            adviceSubmitService.adviceSubmit(edtcontent, edtphone, key);
        }
    }

    @Override
    @UiThread
    public void addFeedBackSuccess(JSONObject jsonObject) {
        LogUtils.println("举报类型成功" + jsonObject.toString());
        String state = TypeUtils.getJsonString(jsonObject, "state");
        // Any other state leaves the list unchanged and shows nothing.
        if ("0".equals(state)) {
            if (adviceTypeBeans == null) {
                adviceTypeBeans = new ArrayList<AdviceTypeBean>();
            }
            // Cleared before refilling so a repeated response does not add the types twice.
            adviceTypeBeans.clear();
            JSONArray jsonArray = TypeUtils.getJsonArray(jsonObject, "data");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject typeData = jsonArray.getJSONObject(i);
                    AdviceTypeBean adviceTypeBean = new AdviceTypeBean();
                    // Each entry's "Key" goes back to the submit call, and its "Value" is the
                    // label the dialog shows.
                    adviceTypeBean.setKey(TypeUtils.getJsonString(typeData, "Key"));
                    adviceTypeBean.setValue(TypeUtils.getJsonString(typeData, "Value"));
                    adviceTypeBeans.add(adviceTypeBean);
                }
            } else {
                alertMessage("举报类型获取失败");
            }
        }
    }

    @Override
    @UiThread
    public void addFeedBackError(String error) {
        LogUtils.println("举报类型失败" + error.toString());
        alertMessage(error);
    }

    @Override
    public void itemClick(String type, String key) {
        this.key = key;
        tv_advice_type.setText(type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing at destroy is cancelled here, after super.onDestroy.
        if (mFeedbackTypeDialog != null && mFeedbackTypeDialog.isShowing()) {
            mFeedbackTypeDialog.cancel();
        }
    }

    @Override
    @UiThread
    public void adviceSubmitSuccess(JSONObject jsonObject) {
        LogUtils.println("反馈成功" + jsonObject);
        String state = TypeUtils.getJsonString(jsonObject, "state");
        String message = TypeUtils.getJsonString(jsonObject, "message");
        if ("0".equals(state)) {
            alertMessage(message);
            // Closes the screen only when state is "0". Otherwise the input stays for another try.
            AdviceFeedbackActivity.this.finish();
        } else {
            // An empty server message falls back to a generic failure text.
            alertMessage(TextUtils.isEmpty(message) ? "反馈失败" : message);
        }
    }

    @Override
    @UiThread
    public void adviceSubmitError(String error) {
        // Logged and shown. The screen stays open, so the user can submit again.
        LogUtils.println("反馈失败" + error);
        alertMessage(error);
    }
}
