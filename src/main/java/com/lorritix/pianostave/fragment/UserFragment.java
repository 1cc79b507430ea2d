package com.lorritix.pianostave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.OpenUrlActivity;
import com.lorritix.pianostave.activity.user.BindingActivity_;
import com.lorritix.pianostave.activity.user.ConsumptionDetailsActivity_;
import com.lorritix.pianostave.activity.user.GiftCenterActivity_;
import com.lorritix.pianostave.activity.user.MyCollectionsActivity_;
import com.lorritix.pianostave.activity.user.MyCourseActivity_;
import com.lorritix.pianostave.activity.user.MyGoldBeanActivity_;
import com.lorritix.pianostave.activity.user.MyWorksActivity_;
import com.lorritix.pianostave.activity.user.PersonInfoActivity_;
import com.lorritix.pianostave.activity.user.SettingActivity_;
import com.lorritix.pianostave.activity.user.SystemMessageActivity_;
import com.lorritix.pianostave.activity.user.TaskCenterActivity_;
import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.bean.SaveUserData;
import com.lorritix.pianostave.bean.SystemMessageInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.chat.RegistHXService;
import com.lorritix.pianostave.database.UnreadMessageSql;
import com.lorritix.pianostave.dialog.AddPianoMapDialog;
import com.lorritix.pianostave.dialog.ShareDialog;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.service.user.iview.IMessageListView;
import com.lorritix.pianostave.service.user.iview.IRefreshInfoView;
import com.lorritix.pianostave.service.user.userimpl.MessageListImpl;
import com.lorritix.pianostave.service.user.userimpl.RefreshInfoImpl;
import com.lorritix.pianostave.service.user.userservice.MessageListService;
import com.lorritix.pianostave.service.user.userservice.RefreshInfoService;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_user)
public class UserFragment extends BaseFragment implements View.OnClickListener , IRefreshInfoView ,IMessageListView{
    @ViewById
    ImageView usercenter_head;
    @ViewById
    Button usercenter_login;

    @ViewById
    TextView usercenter_username;

    @ViewById
    RelativeLayout goldBeanRelativeLayout;

    @ViewById
    RelativeLayout consumptionRelativeLayout;

    @ViewById
    RelativeLayout settingRelativeLayout;

    @ViewById
    RelativeLayout myCourseRelativeLayout;

    @ViewById
    RelativeLayout  isAutheRelativeLayout;

    @ViewById
    RelativeLayout  sysMessageRelativeLayout;

    @ViewById
    TextView goldBeanTextView2;

    @ViewById
    TextView isAutheTextView2;

    BitmapLoaderCircle bitmapLoaderCircle;

    @ViewById
    Button share;

    @ViewById
    Button login;

    @Bean(RefreshInfoImpl.class)
    RefreshInfoService refreshInfoService;

    @Bean(MessageListImpl.class)
    MessageListService messageListService;

    @ViewById
    ImageView sysMessagePoint;

    @ViewById
    RelativeLayout myMessageRelativeLayout;

    @ViewById
    RelativeLayout giftRelativeLayout;

    @ViewById
    ImageView myMessagePoint;

    @ViewById
    RelativeLayout taskRelativeLayout;

    @ViewById
    RelativeLayout myCollectionRelativeLayout;

    @ViewById
    RelativeLayout myWorksRelativeLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        setViewUiAndText();
        if (!"--".equals(AppSharePreference.getToken())){
            refreshInfoService.refreshInfo();
        }
        if (messageListService!=null) {
            messageListService.messageList(1, 10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addPianoMapDialog != null && addPianoMapDialog.dialogIsShow()){
            addPianoMapDialog.cancelDialog();
        }
    }

    @Override
    @AfterViews
    protected void initView() {
        //头像的加载
        bitmapLoaderCircle = new BitmapLoaderCircle(getContext(), R.mipmap.my_visitor_login);
        usercenter_login.setOnClickListener(this);
        usercenter_head.setOnClickListener(this);
        goldBeanRelativeLayout.setOnClickListener(this);
        consumptionRelativeLayout.setOnClickListener(this);
        settingRelativeLayout.setOnClickListener(this);
        myCourseRelativeLayout.setOnClickListener(this);
        isAutheRelativeLayout.setOnClickListener(this);
        sysMessageRelativeLayout.setOnClickListener(this);
        refreshInfoService.init(this);
        share.setOnClickListener(this);
        login.setOnClickListener(this);
        messageListService.init(this);
        myMessageRelativeLayout.setOnClickListener(this);
        giftRelativeLayout.setOnClickListener(this);
        taskRelativeLayout.setOnClickListener(this);
        myCollectionRelativeLayout.setOnClickListener(this);
        myWorksRelativeLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share://分享
                new ShareDialog(getBaseActivity(),
                        "分享测试",
                        "https://www.hao123.com",
                        "https://gss1.bdstatic.com/5eN1dDebRNRTm2_p8IuM_a/res/r/image/2017-03-03/941e43b41af572e51b32721bcb0d6765.jpg",
                        "德玛西亚",
                        "3").showDialog();
                break;
            case R.id.usercenter_head://用户登陆头像 未登录点击登陆 登陆点击绑定
                if ("--".equals(AppSharePreference.getToken())){
                    getBaseActivity().showLoginDialog("loginDialogCancel");
                }else {
                    if (AppSharePreference.getUserState().equals("1")){
                        Intent intent = new Intent(getContext(), BindingActivity_.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getContext(), PersonInfoActivity_.class);
                        startActivity(intent);
                    }

                }

                break;
            case R.id.usercenter_login://用户登陆

                if ("--".equals(AppSharePreference.getToken())){
                    getBaseActivity().showLoginDialog("loginDialogCancel");
                }else {
                        if (AppSharePreference.getUserState().equals("1")){
                            Intent intent = new Intent(getContext(), BindingActivity_.class);
                            startActivity(intent);
                        }
                }
                break;
            case R.id.login://主要是活动
                Intent intent = new Intent(getBaseActivity(),OpenUrlActivity.class);
                intent.putExtra("HtmlUrl","http://promo.example/jjby/game.html?flag=185");
                getBaseActivity().startActivity(intent);
                break;
            case R.id.goldBeanRelativeLayout://金豆
                if ("--".equals(AppSharePreference.getToken())){
                    getBaseActivity().showLoginDialog("loginDialogCancel");
                }else {
                    if (AppSharePreference.getUserState().equals("1")){
                        alertMessage("您是游客账号,请绑定账户");
                    }else {
                        Intent intent3 = new Intent(getContext(), MyGoldBeanActivity_.class);
                        startActivity(intent3);
                    }
                }

                break;
            case R.id.consumptionRelativeLayout://消费记录
                if ("--".equals(AppSharePreference.getToken())){
                    getBaseActivity().showLoginDialog("loginDialogCancel");
                }else {
                    if (AppSharePreference.getUserState().equals("1")){
                        alertMessage("您是游客账号,请绑定账户");
                    }else {
                        Intent intent4 = new Intent(getContext(), ConsumptionDetailsActivity_.class);
                        startActivity(intent4);
                    }
                }

                break;
            case R.id.myCourseRelativeLayout://我的课程
                if ("--".equals(AppSharePreference.getToken())){
                    Intent intent7 = new Intent(getContext(), UserLoginActivity_.class);
                    startActivity(intent7);
                }else {
                    if (AppSharePreference.getUserState().equals("1")){
                        alertMessage("您是游客账号，请绑定账户");
                    }else {
                        Intent intent10 = new Intent(getContext(), MyCourseActivity_.class);
                        startActivity(intent10);
                    }
                }

                break;
            case R.id.myWorksRelativeLayout://我的作品
                if ("--".equals(AppSharePreference.getToken())){
                    getBaseActivity().showLoginDialog("loginDialogCancel");
                }else {
                    if (AppSharePreference.getUserState().equals("1")){
                        alertMessage("您是游客账号,请绑定账户");
                    }else {
                        Intent intent18 = new Intent(getActivity(), MyWorksActivity_.class);
                        startActivity(intent18);
                    }
                }
                break;
            case R.id.myCollectionRelativeLayout:
                if ("--".equals(AppSharePreference.getToken())){
                    getBaseActivity().showLoginDialog("loginDialogCancel");
                }else {
                    if (AppSharePreference.getUserState().equals("1")){
                        alertMessage("您是游客账号,请绑定账户");
                    }else {
                        Intent intent17 = new Intent(getActivity(), MyCollectionsActivity_.class);
                        startActivity(intent17);
                    }
                }
                break;
            case R.id.taskRelativeLayout://任务中心
                Intent intent16 = new Intent(getActivity(), TaskCenterActivity_.class);
                startActivity(intent16);
                break;
            case R.id.giftRelativeLayout://钢琴礼包
                if ("--".equals(AppSharePreference.getToken())){
                    getBaseActivity().showLoginDialog("loginDialogCancel");
                }else{
                    Intent intent15 = new Intent(getActivity(), GiftCenterActivity_.class);
                    startActivity(intent15);
                }
                break;
            case R.id.myMessageRelativeLayout://我的私信
                MobclickAgent.onEvent(getActivity(), "myMessage");

                if ("--".equals(AppSharePreference.getToken())){
                    Intent intent14 = new Intent(getActivity(), UserLoginActivity_.class);
                    startActivity(intent14);
                }else {
                    if (AppSharePreference.getUserState().equals("1")){
                        alertMessage("您是游客账号，请绑定账户");
                    }else {
                        Login.getInstance().chat(getActivity(),"",false);
                    }
                }
                break;

            case R.id.sysMessageRelativeLayout://系统消息
                MobclickAgent.onEvent(getContext(), "sysMessage");
                Intent intent8 = new Intent(getContext(), SystemMessageActivity_.class);
                startActivity(intent8);
                break;
            case R.id.isAutheRelativeLayout://是否认证
                if ("--".equals(AppSharePreference.getToken())){
                    Intent intent7 = new Intent(getContext(), UserLoginActivity_.class);
                    startActivity(intent7);
                }else {
                    if (AppSharePreference.getUserState().equals("1")){
                        alertMessage("您是游客账号，请绑定账户");
                    }else {
                        // 0未提交资格认证 1正在审核 2审核通过 3审核未通过
                        if (!(AppSharePreference.getBTStatus().equals("2") | AppSharePreference.getBTStatus().equals("1"))){
                            if (addPianoMapDialog == null){
                                addPianoMapDialog = new AddPianoMapDialog(getContext());
                            }
                            addPianoMapDialog.showDialog();
                        }
                    }
                }
                break;
            case R.id.settingRelativeLayout://设置中心
                Intent intent6 = new Intent(getContext(), SettingActivity_.class);
                startActivity(intent6);
                break;
        }

    }
    AddPianoMapDialog addPianoMapDialog;
    public void loginDialogCancel(){
        setViewUiAndText();
    }
    /*
        填充界面的ui内容
     */
    private void setViewUiAndText(){
        if (AppSharePreference.getBTStatus().equals("")){
            isAutheTextView2.setText("请入驻弹吧");
            isAutheTextView2.setTextColor(getResources().getColor(R.color.thin_gray1));
            // 0未提交资格认证 1正在审核 2审核通过 3审核未通过
        }else if (AppSharePreference.getBTStatus().equals("0")){
            isAutheTextView2.setText("请入驻弹吧");
            isAutheTextView2.setTextColor(getResources().getColor(R.color.thin_gray1));
        }else if (AppSharePreference.getBTStatus().equals("1")){
            isAutheTextView2.setText("正在审核中");
            isAutheTextView2.setTextColor(getResources().getColor(R.color.thin_gray1));
        }else if (AppSharePreference.getBTStatus().equals("3")){
            isAutheTextView2.setText("审核未通过");
            isAutheTextView2.setTextColor(getResources().getColor(R.color.jacinth));
        }else if (AppSharePreference.getBTStatus().equals("2")){
            isAutheTextView2.setText("审核通过");
            isAutheTextView2.setTextColor(getResources().getColor(R.color.jacinth));
        }
        if (!TextUtils.isEmpty(AppSharePreference.getGoldBean()) && !"--".equals(AppSharePreference.getGoldBean())){
            goldBeanTextView2.setText(AppSharePreference.getGoldBean());
        }else {
            goldBeanTextView2.setText("");
        }
        if (bitmapLoaderCircle != null){
            bitmapLoaderCircle.displayImage(AppSharePreference.getHeadImageUrl(), usercenter_head);
        }
        usercenter_username.setText(!TextUtils.isEmpty(AppSharePreference.getUserName()) && !"--".equals(AppSharePreference.getUserName()) ? AppSharePreference.getUserName():"匿名用户");
        if ("--".equals(AppSharePreference.getToken()) || TextUtils.isEmpty(AppSharePreference.getToken())){
            usercenter_login.setText("登录");
            usercenter_login.setVisibility(View.VISIBLE);
        }else {
            if (AppSharePreference.getUserState().equals("1")){
                usercenter_login.setText("绑定用户");
                usercenter_login.setVisibility(View.VISIBLE);
            }else {
                usercenter_login.setVisibility(View.GONE);
            }

        }
        if(Login.getInstance().isLogin() && Login.getUnreadMsgCountTotal()>0){
            myMessagePoint.setVisibility(View.VISIBLE);
        }else{
            myMessagePoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 用户刷新数据返回
     * @param jsonObject
     */
    @UiThread
    @Override
    public void refreshInfoSuccess(JSONObject jsonObject) {
        String state = TypeUtils.getJsonString(jsonObject,"state");
        if ("0".equals(state)){
            Login login = Login.getInstance();
            JSONObject userDataJSONObject = TypeUtils.getJsonObject(jsonObject,"data");
            //用户id
            AppSharePreference.storeAccountid(TypeUtils.getJsonString(userDataJSONObject, "AccountID"));
            //账号名
            AppSharePreference.storeAccountName(TypeUtils.getJsonString(userDataJSONObject, "AccountName"));
            //用户昵称
            AppSharePreference.storeUserName(TypeUtils.getJsonString(userDataJSONObject, "NickName"));
            //真实姓名
            AppSharePreference.storeRealName(TypeUtils.getJsonString(userDataJSONObject, "RealName"));
            //token
            AppSharePreference.storeToken(TypeUtils.getJsonString(userDataJSONObject, "Token"));
            //用户头像
            AppSharePreference.storeHeadImageUrl(TypeUtils.getJsonString(userDataJSONObject, "UserAvatar"));
            //金豆
            AppSharePreference.storeGoldBean(TypeUtils.getJsonString(userDataJSONObject, "GoldBean"));
            //用户是否是老师
            AppSharePreference.storeIsTeacher(TypeUtils.getJsonString(userDataJSONObject, "IsTeacher"));
            //0未提交资格认证 1正在审核 2审核通过 3审核未通过
            AppSharePreference.storeBTStatus(TypeUtils.getJsonString(userDataJSONObject, "BTStatus"));

            //登陆环信
            if (login.getUserName() == null || "".equals(login.getUserName())){

                RegistHXService registHXService = new RegistHXService(getActivity(),new Handler());
                registHXService.regist(AppSharePreference.getAccountid(),AppSharePreference.getToken());
            }else {
                if (!Login.getInstance().isLogin()){
                    login.login(login.getUserName(), login.getPassword());
                }else{
                    if(Login.getUnreadMsgCountTotal() > 0) {
                        myMessagePoint.setVisibility(View.VISIBLE);
                    }else{
                        myMessagePoint.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }else if ("-3".equals(state)){
            String message = TypeUtils.getJsonString(jsonObject,"message");
            //被迫退出
            alertMessage(message);
            SaveUserData.clearUserInfo();
        }
        setViewUiAndText();
    }

    @Override
    public void refreshInfoError(String error) {
        LogUtils.println("刷新数据失败"+error.toString());
    }

    @Override
    @UiThread
    public void messageListSuccess(JSONObject jsonObject) {
        String state = TypeUtils.getJsonString(jsonObject,"state");
        if ("0".equals(state)) {
            JSONArray datas = TypeUtils.getJsonArray(jsonObject, "data");
            UnreadMessageSql unreadMessageSql = null;
            try {
                unreadMessageSql = new UnreadMessageSql();
                if (datas!=null && datas.size()>0) {
                    for (int i=0;i<datas.size();i++) {
                        JSONObject jsonObject2 = TypeUtils.getJsonObject(datas,i);
                        SystemMessageInfo info = new SystemMessageInfo();
                        info.setID(TypeUtils.getJsonString(jsonObject2, "ID"));
                        info.setTitle(TypeUtils.getJsonString(jsonObject2, "Title"));
                        info.setMsgContent(TypeUtils.getJsonString(jsonObject2, "MsgContent"));
                        info.setAction(TypeUtils.getJsonString(jsonObject2, "Action"));
                        info.setParameters(TypeUtils.getJsonString(jsonObject2, "Parameters"));
                        info.setCreateDate(TypeUtils.getJsonString(jsonObject2, "CreateDate"));
                        info.from = TypeUtils.getJsonString(jsonObject2, "From");
                        String accountId = AppSharePreference.getAccountid();
                        long earliestTime = unreadMessageSql.queryEarliestTime(accountId);
                        if (earliestTime > 0) {
                            unreadMessageSql.insertMessage(info.getID(), accountId, info.getCreateDate(), false);
                        } else {
                            unreadMessageSql.insertMessage(info.getID(), accountId, info.getCreateDate(), true);
                        }
                    }
                }
                String accountId = AppSharePreference.getAccountid();
                int sum = unreadMessageSql.queryUnreadMessage(accountId);
                if (sum > 0) {
                    sysMessagePoint.setVisibility(View.VISIBLE);
                } else {
                    sysMessagePoint.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                ErrorUtils.outErrorLog(e);
            } finally {
                if (unreadMessageSql != null) {
                    unreadMessageSql.closeTab();
                }
            }
        }
    }

    @Override
    public void messageListError(String error) {

    }


    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * auth callback interface
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            Toast.makeText(getActivity(), "授权成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();

        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };
}
