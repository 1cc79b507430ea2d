/*
 * Shows one list that merges two server replies: per-tab history records from myHistoryService and
 * course entries from myCourseHistoryService, with the course entries always placed after the
 * history records. Both services and callOtherService report back to this activity through the
 * view callbacks, each marked @UiThread except myCourseHistoryError. The "in" and "finish" tabs
 * set selectBar to 0 or 1 and request both lists again. Tapping a list item asks callOtherService
 * for a chat target, and on success opens a chat with the returned account through Login.
 */
package com.lorritix.pianostave.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.MyHistoryCourseAdapter;
import com.lorritix.pianostave.bean.MyHistoryInfo;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.service.user.iview.ICallOtherView;
import com.lorritix.pianostave.service.user.iview.IMyCourseHistoryView;
import com.lorritix.pianostave.service.user.iview.IMyHistoryView;
import com.lorritix.pianostave.service.user.userimpl.CallOtherImpl;
import com.lorritix.pianostave.service.user.userimpl.MyCourseHistoryServiceImpl;
import com.lorritix.pianostave.service.user.userimpl.MyHistoryServiceImpl;
import com.lorritix.pianostave.service.user.userservice.CallOtherService;
import com.lorritix.pianostave.service.user.userservice.MyCourseHistoryService;
import com.lorritix.pianostave.service.user.userservice.MyHistoryService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_myhistorycourse)
public class MyHistoryCourseActivity extends BaseActivity implements MyHistoryCourseAdapter.Callback, ICallOtherView, IMyHistoryView, IMyCourseHistoryView {
    @ViewById
    ImageButton close;
    @ViewById
    ListView listView;
    @ViewById(R.id.in)
    Button inButton;
    @ViewById(R.id.finish)
    Button finishButton;
    /**
     * Holds a reference to myHistoryInfos, so every callback changes that list in place and then
     * calls notifyDataSetChanged; assigning a new list to the field would leave the adapter
     * showing the old one.
     */
    MyHistoryCourseAdapter adapter;
    @ViewById(R.id.divideline_bg)
    ImageView divideline_bgImageView;
    @ViewById(R.id.divideline_bg2)
    ImageView divideline_bgImageView2;
    @Bean(CallOtherImpl.class)
    CallOtherService callOtherService;
    @Bean(MyHistoryServiceImpl.class)
    MyHistoryService myHistoryService;
    @Bean(MyCourseHistoryServiceImpl.class)
    MyCourseHistoryService myCourseHistoryService;
    /**
     * 0 selects the "in" tab and 1 the "finish" tab; it is sent to both services, to
     * myCourseHistory as a string.
     */
    private int selectBar = 0;
    private List<MyHistoryInfo> myHistoryInfos = new ArrayList<MyHistoryInfo>();
    /**
     * Kept apart from myHistoryInfos so a history reply can re-append the current course entries,
     * and a course reply can find and remove the ones it added before.
     */
    private List<MyHistoryInfo> myCourseInfos = new ArrayList<MyHistoryInfo>();

    @AfterViews
    @Override
    protected void initView() {
        super.initView();
        // Each service is bound to this view before its first request, so it has a view to report
        // to; the adapter is also set first, so a reply never meets a null adapter.
        callOtherService.init(this);
        adapter = new MyHistoryCourseAdapter(this, this, myHistoryInfos, selectBar);
        listView.setAdapter(adapter);
        myHistoryService.init(this);
        // Both requests start together, and their replies can arrive in either order; each success
        // handler rebuilds the shared list so it ends as history records followed by course
        // entries.
        myHistoryService.myHistory(0);
        myCourseHistoryService.init(this);
        myCourseHistoryService.myCourseHistory("0");
    }

    @Override
    public void click(String item) {
        // An item that is empty after trimming starts neither the progress dialog nor the request.
        if (!TextUtils.isEmpty(item.trim())) {
            showOperatingProgressDialog();
            callOtherService.callOther(item);
        }
    }

    @Click(R.id.close)
    public void closeClick() {
        finish();
    }

    @Click(R.id.in)
    public void inClick() {
        // One dialog is shown for two requests; whichever success reply comes first hides it, and
        // so does a failed reply from either service.
        showLoadDataProgressDialog();
        this.selectBar = 0;
        inButton.setTextColor(getResources().getColor(R.color.jacinth));
        finishButton.setTextColor(getResources().getColor(R.color.thin_gray1));
        divideline_bgImageView.setVisibility(View.VISIBLE);
        divideline_bgImageView2.setVisibility(View.INVISIBLE);
        myHistoryService.myHistory(selectBar);
        myCourseHistoryService.myCourseHistory(selectBar + "");
    }

    @Click(R.id.finish)
    public void finishClick() {
        showLoadDataProgressDialog();
        this.selectBar = 1;
        inButton.setTextColor(getResources().getColor(R.color.thin_gray1));
        finishButton.setTextColor(getResources().getColor(R.color.jacinth));
        divideline_bgImageView.setVisibility(View.INVISIBLE);
        divideline_bgImageView2.setVisibility(View.VISIBLE);
        myHistoryService.myHistory(selectBar);
        myCourseHistoryService.myCourseHistory(selectBar + "");
    }

    @UiThread
    @Override
    public void callOtherSuccess(JSONObject jsonObject) {
        cancelOperatingProgressDialog();
        // The account to chat with is read from the reply's "data" object under "Account".
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "data");
        String Account = TypeUtils.getJsonString(dataJsonObject, "Account");
        Login.getInstance().chat(MyHistoryCourseActivity.this, Account, true);
    }

    @UiThread
    @Override
    public void callOtherError(String error) {
        cancelOperatingProgressDialog();
        // The dialog is hidden before the alert so the error message is visible.
        alertMessage(error);
        LogUtils.println("连天失败" + error);
    }

    @UiThread
    @Override
    public void myHistorySuccess(JSONObject jsonObject) {
        cancelLoadDataProgressDialog();
        LogUtils.println("获取课程列表信息成功" + jsonObject.toString());
        String state = TypeUtils.getJsonString(jsonObject, "state");
        // The list is emptied on every response, so it is rebuilt from this reply and the last
        // course items. State "0" fills
        // it from "data". State "1" leaves it empty without an alert. Any other state shows the
        // server's "message".
        myHistoryInfos.clear();
        if ("0".equals(state)) {
            JSONArray data = TypeUtils.getJsonArray(jsonObject, "data");
            if (null != data && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject item = TypeUtils.getJsonObject(data, i);
                    MyHistoryInfo myHistoryInfo = new MyHistoryInfo();
                    myHistoryInfo.setName(TypeUtils.getJsonString(item, "Name"));
                    myHistoryInfo.setPhoneNo(TypeUtils.getJsonString(item, "PhoneNo"));
                    myHistoryInfo.setAddress(TypeUtils.getJsonString(item, "Address"));
                    myHistoryInfo.setAvatar(TypeUtils.getJsonString(item, "Avatar"));
                    myHistoryInfo.setTotal(TypeUtils.getJsonString(item, "Total"));
                    myHistoryInfo.setRemander(TypeUtils.getJsonString(item, "Remander"));
                    myHistoryInfo.setArrange(TypeUtils.getJsonString(item, "Arrange"));
                    myHistoryInfo.setStartDate(TypeUtils.getJsonString(item, "StartDate"));
                    myHistoryInfo.setAccountID(TypeUtils.getJsonString(item, "AccountID"));
                    myHistoryInfo.setMaxPrice(TypeUtils.getJsonString(item, "MaxPrice"));
                    myHistoryInfo.setMinPrice(TypeUtils.getJsonString(item, "MinPrice"));
                    myHistoryInfos.add(myHistoryInfo);
                }
            }
        } else if (!state.equals("1")) {
            alertMessage(TypeUtils.getJsonString(jsonObject, "message"));
        }
        // Course entries go after the history records, so 3 history records and 2 course entries
        // give 5 rows, with the course entries as rows 4 and 5.
        myHistoryInfos.addAll(myCourseInfos);
        // Runs for every state, so an empty or failed reply also clears the history entries shown.
        adapter.notifyDataSetChanged();
    }

    @UiThread
    @Override
    public void myHistoryError(String error) {
        // The list is left unchanged, so the previous tab's rows stay visible behind the alert.
        LogUtils.println("获取课程列表信息失败" + error.toString());
        cancelLoadDataProgressDialog();
        alertMessage(error);
    }

    @UiThread
    @Override
    public void myCourseHistorySuccess(JSONObject jsonObject) {
        LogUtils.println("获取我的课程列表信息成功" + jsonObject.toString());
        cancelLoadDataProgressDialog();
        String state = TypeUtils.getJsonString(jsonObject, "state");
        // Any other state leaves the list and the previous course entries as they are and shows no
        // alert.
        if ("0".equals(state)) {
            // Removes the course entries added by the last reply before they are replaced, so the
            // history records stay and the course entries are not duplicated.
            myHistoryInfos.removeAll(myCourseInfos);
            myCourseInfos.clear();
            JSONArray data = TypeUtils.getJsonArray(jsonObject, "data");
            if (null != data && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    JSONObject object = TypeUtils.getJsonObject(data, i);
                    MyHistoryInfo myHistoryInfo = new MyHistoryInfo();
                    // Course fields are stored in the history bean's fields for the adapter:
                    // StuNum in total, CoursePrice in address and CourseNum in arrange.
                    myHistoryInfo.setName(TypeUtils.getJsonString(object, "CourseName"));
                    // Phone number and remainder get fixed values for every course entry rather
                    // than values from the reply.
                    myHistoryInfo.setPhoneNo("4000000000");
                    myHistoryInfo.setAvatar(TypeUtils.getJsonString(object, "LogoImg"));
                    myHistoryInfo.setTotal(TypeUtils.getJsonString(object, "StuNum"));
                    myHistoryInfo.setRemander("11a111");
                    myHistoryInfo.setAddress(TypeUtils.getJsonString(object, "CoursePrice"));
                    myHistoryInfo.setArrange(TypeUtils.getJsonString(object, "CourseNum"));
                    myCourseInfos.add(myHistoryInfo);
                }
            }
            // Appended after any history records already in the list, which keeps the history
            // records first whatever order the two replies come in.
            myHistoryInfos.addAll(myCourseInfos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only hides the dialog and logs; the list and the course entries stay as they were, and no
     * message is shown to the user.
     */
    @Override
    public void myCourseHistoryError(String error) {
        cancelLoadDataProgressDialog();
        LogUtils.println("获取我的课程列表信息失败" + error.toString());
    }
}
