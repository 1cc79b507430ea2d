/*
 * Shows another user's profile: a header with avatar, name and city above a grid of that user's
 * records, split into two tabs, WORK and SELECT_WORK. Intent extras give the account ID and the
 * starting tab. loadData reads them and asks someoneRecordService for page 1. The results arrive
 * in someoneRecordSuccess or someoneRecordError, which refill the shared mediaListInfoBeans list
 * behind the grid adapter and cache page 1 of each tab in hisWorks or hisSelectWorks. Tab clicks
 * either reuse that cache or fetch again, later pages go through loadMore, and the send-message
 * button asks callOtherService for a chat account before opening a chat.
 */
package com.lorritix.pianostave.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.PersonHomeWorkAdapter;
import com.lorritix.pianostave.bean.MediaListInfoBean;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.manage.more.LoadMoreManage;
import com.lorritix.pianostave.service.user.iview.ICallOtherView;
import com.lorritix.pianostave.service.user.iview.ISomeoneRecordView;
import com.lorritix.pianostave.service.user.userimpl.CallOtherImpl;
import com.lorritix.pianostave.service.user.userimpl.SomeOneRecordImpl;
import com.lorritix.pianostave.service.user.userservice.CallOtherService;
import com.lorritix.pianostave.service.user.userservice.SomeoneRecordService;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * 个人空间
 */
@EActivity
public class PersonHomeActivity extends BaseActivity implements View.OnClickListener,ICallOtherView,ISomeoneRecordView,ILoadMoreView {

    private ImageView mCivHead;
    private TextView mTvUsername;
    private TextView mTvAddress;
    private ImageView mIvBack;
    private ImageView mIvSend;
    private ImageView mIvShare;
    private ImageView mIvBg;
    private LinearLayout mLlBg;
    private Activity mContext;
    private GridViewWithHeaderAndFooter mGridView;
    private PersonHomeWorkAdapter mPersonHomeWorkAdapter;
    private View headView;
    private TextView mTvHisWork;
    private TextView mTvHisSelectWork;
    private ImageView mIvHisWorkLine;
    private ImageView mIvHisSelectWorkLine;
    private RelativeLayout mRlHisWork;
    private RelativeLayout mRlHisSelectWork;
    private RelativeLayout mRlHint;
    private TextView mTvHint;
    /**
     * Values for queryby. Each request carries the tab it was made for, and the callbacks echo it
     * back, so a late reply for the tab the user has left can be told apart and ignored.
     */
    private static final int SELECT_WORK  = 1;
    private static final int WORK = 2;
    private String AccountID;
    private String UserAvatar;
    private String AccountName;
    private String City;
    private String remark;
    /**
     * The tab currently shown. The SELECT_WORK default never reaches a request, because loadData
     * sets this field before its first call to loadNetworkData.
     */
    int queryby = SELECT_WORK;
    /**
     * The list handed to PersonHomeWorkAdapter in initView. It is only changed in place (clear,
     * add, addAll) and each change is followed by notifyDataSetChanged, so assigning a new list
     * here would leave the grid showing the old one.
     */
    private  ArrayList<MediaListInfoBean> mediaListInfoBeans;
    /**
     * Per-tab copies of page 1 only. Pages fetched later are never stored, so switching back to a
     * tab shows just its first page and restarts paging from there.
     */
    private  ArrayList<MediaListInfoBean> hisSelectWorks;
    private  ArrayList<MediaListInfoBean> hisWorks;
    /**
     * Keeps its last value when a new intent has no "isSelect" extra, so the previous tab choice
     * carries over to the next loadData.
     */
    private boolean isSelect = false;

    /**
     * Both services are injected by AndroidAnnotations and are usable in onCreate, where
     * init(this) makes this activity their callback view.
     */
    @Bean(CallOtherImpl.class)
    CallOtherService callOtherService;
    @Bean(SomeOneRecordImpl.class)
    SomeoneRecordService someoneRecordService;
    LoadMoreManage loadMoreManage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_home);
        mContext = this;
        // The lists must exist before initView, because initView builds the adapter from
        // mediaListInfoBeans and its loadData call can already deliver results into all three.
        mediaListInfoBeans = new ArrayList<>();
        hisSelectWorks = new ArrayList<>();
        hisWorks = new ArrayList<>();
        // The services are initialised before initView, because initView ends in loadData, which
        // sends the first request through someoneRecordService.
        callOtherService.init(this);
        someoneRecordService.init(this);
        initView();
        setListener();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only when a different account arrives. An intent for the same account, or one
        // arriving before AccountID was ever set, is ignored and does not replace the current
        // intent.
        if(intent.hasExtra("AccountID")){
            if (AccountID!=null && !AccountID.equals(intent.getStringExtra("AccountID"))) {
                this.setIntent(intent);
                // Clearing both caches stops a tab switch from showing the previous user's works.
                // The shown list itself is cleared later, when the page-1 reply arrives.
                hisWorks.clear();
                hisSelectWorks.clear();
                loadData();
                mGridView.smoothScrollToPosition(0);
                }

        }
    }

    /**
     * Copies any present extras into fields and keeps earlier values for missing ones. The name,
     * avatar and city read here are overwritten by the "tdata" of every page-1 reply.
     */
    public void loadData(){
        Intent intent = getIntent();
        if(intent.hasExtra("AccountID")){
            AccountID = intent.getStringExtra("AccountID");
        }
        if(intent.hasExtra("UserAvatar")){
            UserAvatar = intent.getStringExtra("UserAvatar");
        }
        if(intent.hasExtra("AccountName")){
            AccountName = intent.getStringExtra("AccountName");
        }
        if(intent.hasExtra("Address")){
            City = intent.getStringExtra("Address");
        }

        if(intent.hasExtra("isSelect"))
            isSelect = intent.getBooleanExtra("isSelect",false);
        // With isSelect false the WORK tab is fetched and the tab styling is left as it is.
        // Otherwise SELECT_WORK is fetched and its tab is highlighted.
        if(!isSelect){
            queryby = WORK;
            loadNetworkData();
        }else{
            queryby = SELECT_WORK;
            loadNetworkData();
            mTvHisWork.setTextColor(getResources().getColor(R.color.thin_gray1));
            mIvHisWorkLine.setVisibility(View.INVISIBLE);
            mTvHisSelectWork.setTextColor(getResources().getColor(R.color.jacinth));
            mIvHisSelectWorkLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The header is added and loadMoreManage is created before loadData runs, because loadData
     * reaches loadNetworkData, which needs loadMoreManage.
     */
    @Override
    public void initView(){
        // Inflated with no parent, because the header belongs to the grid through addHeaderView
        // rather than to the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.fragment_person_home_work_header,null);
        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_home_pager);
        mRlHint = (RelativeLayout) findViewById(R.id.rl_hint);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvShare = (ImageView) findViewById(R.id.iv_share);

        mIvBg = (ImageView) headView.findViewById(R.id.iv_head_bg);
        mLlBg = (LinearLayout) headView.findViewById(R.id.ll_bg);
        mCivHead = (ImageView) headView.findViewById(R.id.iv_user_head);
        mTvUsername = (TextView) headView.findViewById(R.id.tv_user_name);
        mTvAddress = (TextView) headView.findViewById(R.id.tv_user_city);
        mIvSend = (ImageView) headView.findViewById(R.id.iv_send_message);
        mTvHisWork = (TextView) headView.findViewById(R.id.tv_his_work);
        mTvHisSelectWork = (TextView) headView.findViewById(R.id.tv_his_select_work);
        mIvHisWorkLine = (ImageView) headView.findViewById(R.id.iv_his_work_line);
        mIvHisSelectWorkLine = (ImageView) headView.findViewById(R.id.iv_his_select_work_line);
        mRlHisWork = (RelativeLayout) headView.findViewById(R.id.rl_his_work);
        mRlHisSelectWork = (RelativeLayout) headView.findViewById(R.id.rl_his_select_work);

        mPersonHomeWorkAdapter = new PersonHomeWorkAdapter(mContext,mediaListInfoBeans);
        mGridView.addHeaderView(headView);
        loadMoreManage = new LoadMoreManage(this,this,mGridView);
        mGridView.setAdapter(mPersonHomeWorkAdapter);
        loadData();
    }

    private void setListener() {
        mIvBack.setOnClickListener(this);
        mIvSend.setOnClickListener(this);
        mRlHisWork.setOnClickListener(this);
        mRlHisSelectWork.setOnClickListener(this);
    }

    private void setUI(){
        // The same avatar URL feeds both the round head image and the header background.
        GlideUtil.loadUserPic(this,UserAvatar,mCivHead);
        GlideUtil.loadBookImage(this,UserAvatar,mIvBg);
        mTvUsername.setText(AccountName);
        mTvAddress.setText(City);
    }

    @Override
    public void onClick(View v) {
        // Clicks on iv_share are handled by shareClick, not by this switch.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_send_message:
                // A token equal to "--" opens the login screen. A user state of "1" shows the
                // binding prompt. Otherwise callOther runs, and its reply reaches
                // callOtherSuccess.
                if ("--".equals(AppSharePreference.getToken())){
                    Intent intent = new Intent(mContext, UserLoginActivity_.class);
                    startActivity(intent);
                }else {
                    if (AppSharePreference.getUserState().equals("1")){
                        alertMessage("发私信请绑定帐号");
                    }else {
                        callOtherService.callOther(AccountID);
                    }
                }
                break;
            case R.id.rl_his_work:
                // queryby is set first, so a fetch started here and the replies checked in the
                // callbacks both match the new tab.
                queryby = WORK;
                // A non-empty cache is copied into the shown list and paging is reset as if page 1
                // had just loaded. An empty cache means the tab had no works or was never loaded,
                // so page 1 is fetched again each time.
                if(TypeUtils.getJsonArraySize(hisWorks) > 0){
                    mediaListInfoBeans.clear();
                    mediaListInfoBeans.addAll(hisWorks);
                    mPersonHomeWorkAdapter.notifyDataSetChanged();
                    mRlHint.setVisibility(View.INVISIBLE);
                    loadMoreManage.clearCurrPage();
                    loadMoreManage.loadMoreComplete(loadMoreManage.getCurrPage() + 1);
                }else{
                    loadNetworkData();
                }
                mTvHisWork.setTextColor(getResources().getColor(R.color.jacinth));
                mIvHisWorkLine.setVisibility(View.VISIBLE);
                mTvHisSelectWork.setTextColor(getResources().getColor(R.color.thin_gray1));
                mIvHisSelectWorkLine.setVisibility(View.INVISIBLE);

                break;
            case R.id.rl_his_select_work:
                queryby = SELECT_WORK;
                if(TypeUtils.getJsonArraySize(hisSelectWorks) > 0){
                    mediaListInfoBeans.clear();
                    mediaListInfoBeans.addAll(hisSelectWorks);
                    mPersonHomeWorkAdapter.notifyDataSetChanged();
                    mRlHint.setVisibility(View.INVISIBLE);
                    loadMoreManage.clearCurrPage();
                    loadMoreManage.loadMoreComplete(loadMoreManage.getCurrPage() + 1);
                }else{
                  loadNetworkData();
                }
                mTvHisWork.setTextColor(getResources().getColor(R.color.thin_gray1));
                mIvHisWorkLine.setVisibility(View.INVISIBLE);
                mTvHisSelectWork.setTextColor(getResources().getColor(R.color.jacinth));
                mIvHisSelectWorkLine.setVisibility(View.VISIBLE);

                break;
        }
    }
    /**
     * Resets the paging counter before asking for page 1, so the currPage + 1 step in the
     * callbacks starts from the reset value.
     */
    public void loadNetworkData() {
        loadMoreManage.clearCurrPage();
        loadMoreManage.loadMoreComplete(loadMoreManage.getCurrPage());
        loadMore(1);
    }

    /**
     * Runs on the UI thread because it starts the chat screen. It reads "Account" from the reply's
     * "data" object and passes it to Login's chat.
     */
    @UiThread
    @Override
    public void callOtherSuccess(JSONObject jsonObject) {
        LogUtils.println("获取信息成功" + jsonObject);
        JSONObject json = null;
        json = TypeUtils.getJsonObject(jsonObject, "data");
        String account = TypeUtils.getJsonString(json,"Account");
        Login.getInstance().chat(mContext,account,true);
    }

    @Override
    public void callOtherError(String error) {
        alertMessage(error);
    }

    /**
     * On page 1 the header is refreshed from "tdata" whatever the tab, so the profile info updates
     * even when the record list is skipped.
     */
    @UiThread
    @Override
    public void someoneRecordSuccess(JSONObject jsonObject, int pageindex, int pagesize,int queryby) {
        if(pageindex == 1){
            JSONObject tdata = TypeUtils.getJsonObject(jsonObject,"tdata");
            AccountName = TypeUtils.getJsonString(tdata,"NickName");
            UserAvatar = TypeUtils.getJsonString(tdata,"UserAvatar");
            City = TypeUtils.getJsonString(tdata,"City");
            setUI();
        }

        // The parameter queryby shadows the field. Example: page 1 is requested for WORK (2), then
        // the user taps the SELECT_WORK (1) tab. The WORK reply arrives with 2 ≠ 1, so only the
        // header changes, and neither the list nor hisWorks is touched.
        if(queryby == this.queryby){
            int currPage = loadMoreManage.getCurrPage();
            // Paging moves on one page for every matching reply, before the records are appended.
            loadMoreManage.loadMoreComplete(currPage + 1);
            if(pageindex == 1){
                mediaListInfoBeans.clear();
            }
            JSONArray medialist = TypeUtils.getJsonArray(jsonObject,"data");
            // A missing or empty "data" array adds nothing. On page 1 that leaves the list empty
            // and shows the hint below.
            if (medialist != null && medialist.size() > 0) {
                for (int i = 0;i<medialist.size();i++){
                    JSONObject datajson = TypeUtils.getJsonObject(medialist,i);
                    MediaListInfoBean mediaListInfoBean = new MediaListInfoBean();
                    mediaListInfoBean.setRecordID(TypeUtils.getJsonString(datajson,"RecordID"));
                    mediaListInfoBean.setRecordName(TypeUtils.getJsonString(datajson,"RecordName"));
                    mediaListInfoBean.setAccountName(TypeUtils.getJsonString(datajson,"AccountName"));
                    mediaListInfoBean.setRecordImage(TypeUtils.getJsonString(datajson,"RecordImage"));
                    mediaListInfoBean.setStatus(TypeUtils.getJsonString(datajson,"Status"));
                    mediaListInfoBean.setPraiseCount(TypeUtils.getJsonString(datajson,"PraiseCount"));
                    mediaListInfoBean.setCommentCount(TypeUtils.getJsonString(datajson,"CommentCount"));
                    mediaListInfoBean.setBrowseQuantity(TypeUtils.getJsonString(datajson,"BrowseQuantity"));
                    mediaListInfoBean.setFinalScore(TypeUtils.getJsonString(datajson, "FinalScore"));
                    mediaListInfoBean.setCategory(TypeUtils.getJsonString(datajson,"Category"));
                    mediaListInfoBean.setFileType(TypeUtils.getJsonString(datajson,"FileType"));
                    mediaListInfoBean.setUploadDate(TypeUtils.getJsonString(datajson,"UploadDate"));
                    mediaListInfoBean.setFavoriteCount(TypeUtils.getJsonString(datajson,"FavoriteCount"));
                    mediaListInfoBeans.add(mediaListInfoBean);
                }
            }
           // Only page 1 updates the empty hint and the cache. Later pages just append to the
           // shown list.
           if(pageindex == 1){
               if(TypeUtils.getJsonArraySize(mediaListInfoBeans) == 0){
                   mRlHint.setVisibility(View.VISIBLE);
                   mTvHint.setText("ta还没有发布任何作品");
               }else{
                   mRlHint.setVisibility(View.INVISIBLE);
               }
               if(queryby == WORK){
                   hisWorks.clear();
                   hisWorks.addAll(mediaListInfoBeans);
               }else if(queryby == SELECT_WORK){
                   hisSelectWorks.clear();
                   hisSelectWorks.addAll(mediaListInfoBeans);
               }

           }

            mPersonHomeWorkAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    @Override
    public void someoneRecordError(String error,int state, int pageindex, int pagesize,int queryby) {
        // An error with state 1 shows no message, but the list handling below still runs.
        if(state != 1)
            alertMessage(error);

        // A matching error still moves paging on and, on page 1, empties the list, so the grid
        // never keeps the previous tab's records under the new tab.
        if(queryby == this.queryby){
            int currPage = loadMoreManage.getCurrPage();
            loadMoreManage.loadMoreComplete(currPage + 1);
            if(pageindex == 1){
                mediaListInfoBeans.clear();
            }
            mPersonHomeWorkAdapter.notifyDataSetChanged();
        }
    }

    @Click(R.id.iv_share)
    public void shareClick() {
        // Built from AccountName as it stands at click time, which is the page-1 "NickName" once a
        // reply has arrived.
        String messageString = AccountName+"的弹吧个人空间，快来看看吧。【弹吧音乐教育】";
        showShareDialog(messageString, remark, UserAvatar, "", 0);
    }

    /**
     * The ILoadMoreView callback that loadMoreManage is given through this activity, and which
     * loadNetworkData calls with 1. It sends the current AccountID and queryby with a fixed page
     * size of 10.
     */
    @Override
    public void loadMore(int pageIndex) {
        someoneRecordService.someoneRecord(AccountID,pageIndex,10,queryby);
    }


}
