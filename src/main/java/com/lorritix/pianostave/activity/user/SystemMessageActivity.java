/*
 * Shows the current account's system messages as a list that loads ten at a time as the user
 * scrolls. initView adds a footer with loading indicators, binds the adapter to systemMessageInfos
 * and requests page 1. Each time scrolling stops on the footer after a full page, the next page is
 * requested. messageListSuccess appends the items, records each one in UnreadMessageSql and takes
 * its read flag from there. isLoading keeps requests from overlapping. Tapping an item may open
 * its action, reports it as read to the server and marks it read in the local table.
 */
package com.lorritix.pianostave.activity.user;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.SystemMessageAdapter;
import com.lorritix.pianostave.bean.SystemMessageInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.UnreadMessageSql;
import com.lorritix.pianostave.service.user.iview.IMessageListView;
import com.lorritix.pianostave.service.user.iview.IMessageReadView;
import com.lorritix.pianostave.service.user.userimpl.MessageListImpl;
import com.lorritix.pianostave.service.user.userimpl.MessageReadImpl;
import com.lorritix.pianostave.service.user.userservice.MessageListService;
import com.lorritix.pianostave.service.user.userservice.MessageReadService;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.OpenActivityManager;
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

@EActivity(R.layout.fragment_sysytem_message)
public class SystemMessageActivity extends BaseActivity implements AbsListView.OnScrollListener, SystemMessageAdapter.ItemClickCallBack, IMessageReadView, IMessageListView {

    @ViewById
    ImageButton close;
    @ViewById(R.id.expandableListView1)
    ListView mListView;
    /**
     * Backing list shared with the adapter; pages are only appended and never cleared here.
     */
    private ArrayList<SystemMessageInfo> systemMessageInfos = new ArrayList<SystemMessageInfo>();
    private SystemMessageAdapter systemMessageAdapter;

    @Bean(MessageReadImpl.class)
    MessageReadService messageReadService;
    @Bean(MessageListImpl.class)
    MessageListService messageListService;
    private View foot;
    private TextView loading;
    private ProgressBar pb;
    /**
     * A one-based page number. It goes up before each next-page request and back down if that
     * request fails.
     */
    private int pagerIndex = 1;
    private int pagerSize = 10;
    /**
     * Updated by onScroll. Because the footer is a list row, this equals the adapter count exactly
     * when the footer is visible.
     */
    private int visibleLastIndex = 0;
    /**
     * True from the moment a request is sent until either list callback runs.
     */
    private boolean isLoading = false;

    @AfterViews
    @Override
    protected void initView() {
        super.initView();
        foot = LayoutInflater.from(this).inflate(R.layout.system_message_list_foot, null);
        LinearLayout footParent = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        footParent.addView(foot, params);
        loading = (TextView) foot.findViewById(R.id.sysMessage_loading);
        loading.setTextColor(Color.GRAY);
        loading.setVisibility(View.GONE);
        pb = (ProgressBar) foot.findViewById(R.id.sysMessage_progressBar);
        pb.setVisibility(View.GONE);
        mListView.addFooterView(footParent);
        mListView.setOnScrollListener(this);
        systemMessageAdapter = new SystemMessageAdapter(this, systemMessageInfos, this);
        mListView.setAdapter(systemMessageAdapter);

        messageReadService.init(this);
        messageListService.init(this);
        // Set before the first request so that an early scroll cannot also request page 2.
        isLoading = true;
        messageListService.messageList(pagerIndex, pagerSize);
    }

    @Click(R.id.close)
    public void closeClick() {
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滑动停止在列表底部时加载下一页
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == systemMessageAdapter.getCount() && !isLoading
                && systemMessageAdapter.getCount() >= pagerIndex * pagerSize) {
            isLoading = true;
            loading.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);
            pagerIndex++;
            messageListService.messageList(pagerIndex, pagerSize);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 10 items and the footer at position 10, a first visible row of 3 and 8 visible rows
        // give 3+8-1=10, which matches getCount 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void ItemClick(SystemMessageInfo sysMessageInfo) {
        // OPEN_SYSTEM_MESSAGE items open nothing, but every tapped item is still reported and
        // marked read below.
        if (!"OPEN_SYSTEM_MESSAGE".equals(sysMessageInfo.getAction())) {
            OpenActivityManager.openActivity(this, "", sysMessageInfo.getAction(), sysMessageInfo.getParameters(), sysMessageInfo.getTitle());
        }
        String from = "1";
        messageReadService.messageRead(sysMessageInfo.getID(), sysMessageInfo.getTitle(), from);
        UnreadMessageSql msgSql = null;
        try {
            // The local read mark is written whatever the server later answers; the table is
            // closed in finally even if the update throws.
            msgSql = new UnreadMessageSql();
            String accountId = AppSharePreference.getAccountid();
            msgSql.updataMessage(sysMessageInfo.getID(), accountId, sysMessageInfo.getCreateDate());
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        } finally {
            if (msgSql != null)
                msgSql.closeTab();
        }
        // Only the in-memory item changes here; the adapter is not notified in this method.
        sysMessageInfo.isRead = "true";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void messageReadSuccess(JSONObject jsonObject) {
        LogUtils.println("消息点击成功" + jsonObject);
    }

    @UiThread
    @Override
    public void messageReadError(String error) {
        LogUtils.println("消息点击失败" + error);
        alertMessage(error);
    }

    @UiThread
    @Override
    public void messageListSuccess(JSONObject jsonObject) {
        LogUtils.println("消息列表成功" + jsonObject);
        // Any state other than "0" adds nothing, but the indicators and isLoading are still reset
        // below.
        String state = TypeUtils.getJsonString(jsonObject, "state");
        if ("0".equals(state)) {
            JSONArray jsonArray = TypeUtils.getJsonArray(jsonObject, "data");
            UnreadMessageSql msgSql = null;
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject o = TypeUtils.getJsonObject(jsonArray, i);
                    SystemMessageInfo sysMessageInfo = new SystemMessageInfo();
                    sysMessageInfo.setID(TypeUtils.getJsonString(o, "ID"));
                    sysMessageInfo.setTitle(TypeUtils.getJsonString(o, "Title"));
                    sysMessageInfo.setMsgContent(TypeUtils.getJsonString(o, "MsgContent"));
                    sysMessageInfo.setAction(TypeUtils.getJsonString(o, "Action"));
                    sysMessageInfo.setParameters(TypeUtils.getJsonString(o, "Parameters"));
                    sysMessageInfo.setCreateDate(TypeUtils.getJsonString(o, "CreateDate"));
                    sysMessageInfo.from = TypeUtils.getJsonString(o, "From");
                    systemMessageInfos.add(sysMessageInfo);
                    try {
                        // A new UnreadMessageSql is opened and closed for each item in the page.
                        msgSql = new UnreadMessageSql();
                        String accountId = AppSharePreference.getAccountid();
                        // The last insertMessage argument depends only on whether
                        // queryEarliestTime returns a positive value for this account.
                        long updataTime = msgSql.queryEarliestTime(accountId);
                        if (updataTime > 0) {
                            msgSql.insertMessage(sysMessageInfo.getID(), accountId, sysMessageInfo.getCreateDate(), false);
                        } else {
                            msgSql.insertMessage(sysMessageInfo.getID(), accountId, sysMessageInfo.getCreateDate(), true);
                        }
                        // The read flag comes from the local table rather than the server
                        // response, so marks made by ItemClick carry over when messages are listed
                        // again.
                        String isReadStr = msgSql.queryMessage(sysMessageInfo.getID(), accountId, "true");
                        sysMessageInfo.isRead=isReadStr;
                    } catch (Exception e) {
                        ErrorUtils.outErrorLog(e);
                    } finally {
                        msgSql.closeTab();
                    }
                }
            }
            // The adapter is built in initView before the first request, so this branch normally
            // just notifies it.
            if (systemMessageAdapter == null) {
                systemMessageAdapter = new SystemMessageAdapter(SystemMessageActivity.this, systemMessageInfos, SystemMessageActivity.this);
                mListView.setAdapter(systemMessageAdapter);
            } else {
                systemMessageAdapter.notifyDataSetChanged();
            }
        }
        loading.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.INVISIBLE);
        isLoading = false;
    }

    @UiThread
    @Override
    public void messageListError(String error) {
        LogUtils.println("消息列表失败" + error);
        // Stepping back means the next qualifying scroll asks for the same page again; page 1 is
        // never taken below 1.
        if (pagerIndex > 1) {
            pagerIndex--;
        }
        isLoading = false;
        alertMessage(error);
        // GONE here versus INVISIBLE on success: either way the footer indicators are hidden until
        // the next page request.
        loading.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
    }
}
