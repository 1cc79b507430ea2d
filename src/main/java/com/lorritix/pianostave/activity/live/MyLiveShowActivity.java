/*
 * Plays a room's video in a TXCloudVideoView and runs the chat, gifts, praise hearts and viewer
 * list around it. The videoStatus extra picks the mode: "L" is a live room, "R" is a replay, and
 * anything else only shows a placeholder mask. Room data comes either from the returnJsonObjectStr
 * extra or from an enter-service request. Its callback (liveEnterSuccess or
 * liveEnterReplaySuccess) fills roomInfo and hostInfo, builds the urls line list and starts the
 * first URL. For live rooms a successful enter starts a polling loop: queryEventSuccess and
 * queryEventError each call chatRotationTraining, which queries again with lastId after three
 * seconds. Two Timers drive the heart animation and the arrival banner, and onDestroy cancels both
 * and stops the player.
 */
package com.lorritix.pianostave.activity.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.interfaces.ListItemClick;
import com.lorritix.pianostave.adapter.live.LiveChatAdapter;
import com.lorritix.pianostave.adapter.live.UserHeadAdapter;
import com.lorritix.pianostave.bean.ChatInfo;
import com.lorritix.pianostave.bean.HostInfo;
import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.bean.NewLiveShowInfo;
import com.lorritix.pianostave.bean.RoomInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.interfaces.GiftDialogEventProcess;
import com.lorritix.pianostave.dialog.live.MyGiftDialog;
import com.lorritix.pianostave.dialog.live.SelectLineDialog;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.iview.live.ILiveEnterReplayView;
import com.lorritix.pianostave.iview.live.ILiveEnterView;
import com.lorritix.pianostave.iview.live.ILiveGiftView;
import com.lorritix.pianostave.iview.live.ILivePraiseView;
import com.lorritix.pianostave.iview.live.ILiveUserQuitRoomView;
import com.lorritix.pianostave.iview.live.ILocalChatView;
import com.lorritix.pianostave.iview.live.IQueryEventView;
import com.lorritix.pianostave.service.live.AddPraiseService;
import com.lorritix.pianostave.service.live.LiveEndEnterReplayService;
import com.lorritix.pianostave.service.live.LiveEnterService;
import com.lorritix.pianostave.service.live.LiveGiftService;
import com.lorritix.pianostave.service.live.LiveUserQuitRoomService;
import com.lorritix.pianostave.service.live.LocalChatService;
import com.lorritix.pianostave.service.live.QueryEventService;
import com.lorritix.pianostave.service.live.impl.AddPraiseServiceImpl;
import com.lorritix.pianostave.service.live.impl.LiveEnterReplayServiceImpl;
import com.lorritix.pianostave.service.live.impl.LiveEnterRoomServiceImpl;
import com.lorritix.pianostave.service.live.impl.LiveGiftServiceImpl;
import com.lorritix.pianostave.service.live.impl.LiveUserQuitRoomServiceImpl;
import com.lorritix.pianostave.service.live.impl.LocalChatServiceImpl;
import com.lorritix.pianostave.service.live.impl.QueryEventServiceImpl;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.FastBlur;
import com.lorritix.pianostave.utils.Image_compression;
import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.StringUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang.ArrayUtils;

import tyrantgit.widget.HeartLayout;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

@EActivity(R.layout.activity_myliveshow)
public class MyLiveShowActivity extends BaseActivity implements View.OnClickListener,
        ListItemClick,
        ILiveEnterReplayView,
        ILivePraiseView,
        ILocalChatView,
        IQueryEventView,
        ILiveEnterView ,
        ITXLivePlayListener,
        ILiveGiftView,
        GiftDialogEventProcess,
        ILiveUserQuitRoomView
{

    @Extra
    String returnJsonObjectStr;//直播间信息json
    @Extra
    String roomImage;//直播背景图片
    @Extra
    String roomId;//房间ID
    @Extra
    String videoStatus;

    /**
     * interactiveOperating toggles the chat area and heart layout through
     * interactiveOperatingClick; masking and stateBg cover the video until playback begins.
     */
    @ViewById
    ImageView interactiveOperating,//隐藏弹幕和礼物按钮
            go_chat_msg,sendGift,
            chat_share,roomClose,zan,
            chat_send,replayicon,
            isV,stateBg,waitIcon, masking;
    @ViewById
    HeartLayout heartlayout;//点赞动画布局
    @ViewById
    TextView roomTime,anchorName,comeText,palyTime, lines;//房间热度 主播名称
    @ViewById
    TXCloudVideoView video_view;
    @ViewById
    RelativeLayout charOperatingLayout,//删除、分享
            chatContentLayout,//弹幕聊天内容布局
            liveRecommendLayout,
            titleLayout,//直播信息，关闭 layout
            chatButtomLayout,//聊天发送框
            chatLayout ;
    @ViewById
    LinearLayout ly_chat_bottom,//输入框
                ly_chatstart_bottom;
    @ViewById
    EditText chat_msg;//输入框
    @ViewById
    ImageView anchorIcon;//主播头像
    @ViewById
    RecyclerView recyclerView;//直播间头像列表
    @ViewById
    ListView chat_listView;//直播间弹幕
    @ViewById
    View firstGuideView;
    @ViewById
    View notshowkey;

    /**
     * Runs the periodic heart task scheduled by showHeart; cancelled and nulled in onDestroy.
     */
    private Timer mTimer;// 点赞动画
    /**
     * Player type chosen in startLive from the URL's scheme and extension, then passed to
     * startPlay.
     */
    private int mPlayType;
    private ArrayList userComeList;
    private boolean mVideoPlay;
    private boolean mVideoPause= true;
    private List<ChatInfo> chatInfos;
    /**
     * Playable addresses for the current room; index 0 is played first and a line picked in
     * SelectLineDialog indexes into this array.
     */
    private String [] urls;
    private LiveChatAdapter chatAdapter;
    /**
     * Countdown of arrival names still to show in the current banner batch; userCome sets it to at
     * most 4 and each banner tick decrements it.
     */
    int setUserNum = 0;
    private Random mRandom = new Random();
    boolean isUserCome = true;
    /**
     * Runs mCometask for the arrival banner; created lazily again in userCome if onDestroy has
     * nulled it.
     */
    private Timer mComeTimer = new Timer();
    /**
     * Gift definitions from the enter response's GiftList; stays null until liveEnterSuccess runs,
     * which disables the gift dialog and gift event rendering.
     */
    private JSONArray giftArray;//礼物列表
    private MyGiftDialog giftDialog;
    private Dialog lineDialog;
    private PowerManager.WakeLock wl;
    int livedirection = 1;
    private long mTrackingTouchTS = 0L;

    @Bean(LocalChatServiceImpl.class)
    LocalChatService localChatService;
    @Bean(QueryEventServiceImpl.class)
    QueryEventService queryEventService;
    @Bean(LiveEnterReplayServiceImpl.class)
    LiveEndEnterReplayService liveEndEnterReplayService;
    @Bean(LiveEnterRoomServiceImpl.class)
    LiveEnterService liveEnterService;
    @Bean(LiveGiftServiceImpl.class)
    LiveGiftService liveGiftService;
    @Bean(LiveUserQuitRoomServiceImpl.class)
    LiveUserQuitRoomService liveUserQuitRoomService;

    @Bean(AddPraiseServiceImpl.class)
    AddPraiseService addPraiseService;

    RoomInfo roomInfo;//直播间的信息
    HostInfo hostInfo;//主播的信息
    NewLiveShowInfo newLiveShowInfo;

    /**
     * Event cursor sent with every query; -1 until the first response, after which it takes the
     * server's lastId so identical cursors can be skipped.
     */
    private int lastId = -1;

    private LiveShowInfo liveShowInfo;

    private UserHeadAdapter userHeadAdapter;
    private List<HashMap<String, String>> maps;//头像列表

    private TXLivePlayer mLivePlayer;

    BitmapLoader bitmapLoader;//异步方式获取Bitmap

    InputMethodManager imm;

    /**
     * 0 while the chat area and hearts are shown, 1 while hidden; flipped only by
     * interactiveOperatingClick.
     */
    private int interactiveStatus;//显示隐藏右下角所有控件 0显示，1隐藏
    /**
     * Blur radius that the Glide transform passes to FastBlur for the background image.
     */
    private int radius = 15;
    /**
     * Cap on avatars copied from OnlineUserList; a list of 40 users shows only the first 15.
     */
    private static final int MESSAGECOUNT = 15;//头像列表最多显示数目

    @Override
    public void setContentView(int layoutResID) {
        // Added before the layout is inflated so the screen stays on for the whole window while
        // this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.setContentView(layoutResID);
    }

    @Override
    @AfterViews
    public void initView() {
        // Runs after view injection. Players and services must exist before loadData, because
        // loadData can call liveEnterSuccess or a service directly, and those paths use
        // mLivePlayer and the injected views.
        userComeList = new ArrayList<>();
        mTimer = new Timer();
        mPlayType = 0;
        hostInfo=new HostInfo();
        roomInfo=new RoomInfo();
        newLiveShowInfo=new NewLiveShowInfo();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "");
        bitmapLoader = new BitmapLoaderCircle(this, R.mipmap.live_dialog_box_head_map);
        mVideoPlay = true;
        liveShowInfo = new LiveShowInfo();
        mLivePlayer = new TXLivePlayer(this);
        // Each service gets this activity as its callback view, so their results return through
        // the I*View methods below.
        liveEndEnterReplayService.init(this);
        addPraiseService.init(this);
        localChatService.init(this);
        queryEventService.init(this);
        liveEnterService.init(this);
        liveGiftService.init(this);
        liveUserQuitRoomService.init(this);
        // The player renders into video_view; this binding must come before startLive can be
        // reached from loadData.
        mLivePlayer.setPlayerView(video_view);
        imm = (InputMethodManager) chat_msg.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//打开或隐藏键盘
        setOnClick();
        loadData();
        // Set after loadData, so it holds 0 even when loadData has already called finish.
        interactiveStatus = 0;
    }

    /**
     * Sets up the chat and avatar adapters, validates the extras, draws the background and
     * configures the UI for the mode. Missing or bad input finishes the activity: with no JSON
     * string and an empty roomId, or with a JSON string that JsonUtils cannot parse. With no JSON
     * string but a roomId, room data is requested from the service instead.
     */
    private void loadData() {
        chatInfos = new ArrayList<>();

        chatAdapter = new LiveChatAdapter(this, chatInfos, null);
        chat_listView.setAdapter(chatAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The avatar strip scrolls horizontally; maps is the adapter's backing list and is later
        // refilled in place by queryEventSuccess.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        maps = new ArrayList<>();
        userHeadAdapter = new UserHeadAdapter(this , maps);
        recyclerView.setAdapter(userHeadAdapter);

        JSONObject roomInfoJsonObject = null;
        if (returnJsonObjectStr !=null) {
            roomInfoJsonObject = JsonUtils.getJsonObject(returnJsonObjectStr);
            if(roomInfoJsonObject == null){
                alertMessage("参数错误");
                finish();
                return;
            }
        }else if (TextUtils.isEmpty(roomId)){
            alertMessage("参数错误");
            finish();
            return;
        }

        if(!TextUtils.isEmpty(roomImage)){
            // Loads the room image once, shrinks it with Image_compression.toSmall and blurs it
            // with radius 15. getId makes the cache key the URL plus a suffix, so the blurred
            // result is cached separately from a plain load of the same URL.
            Glide.with(getApplicationContext())
                    .load(roomImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation(MyLiveShowActivity.this) {
                        @Override
                        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                            return FastBlur.doBlur(Image_compression.toSmall(toTransform), radius, false);
                        }
                        @Override
                        public String getId() {
                            return roomImage + "liveShowView";
                        }
                    }).crossFade(0).into(stateBg);
            stateBg.setVisibility(View.VISIBLE);
        }else{
            // Without a room image the background is a flat grey instead of a blurred picture.
            stateBg.setBackgroundColor(Color.parseColor("#cccccc"));
        }

        // Live mode hides the title, chat list and hearts until liveEnterSuccess reveals them on
        // code 0, and shows the waiting mask and icon meanwhile. When the extra already carried
        // room JSON, liveEnterSuccess is called directly instead of requesting it.
        if ("L".equalsIgnoreCase(videoStatus)) {
            liveRecommendLayout.setVisibility(View.GONE);
            /*直播间相关信息请求接口*/
            if(roomInfoJsonObject == null){
                liveEnterService.enteRoomrLive(roomId);
            }else{
                liveEnterSuccess(roomInfoJsonObject);
            }
            recyclerView.setVisibility(View.VISIBLE);
            chat_listView.setVisibility(View.VISIBLE);
            chatButtomLayout.setVisibility(View.GONE);
            replayicon.setVisibility(View.GONE);
            masking.setBackgroundResource(R.mipmap.wait_on_line_bg);
            masking.setVisibility(View.VISIBLE);
            waitIcon.setVisibility(View.VISIBLE);
            palyTime.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            chat_listView.setVisibility(View.GONE);
            heartlayout.setVisibility(View.GONE);
            // Empty placeholder task; userCome cancels and replaces it before anything is
            // scheduled on mComeTimer.
            mCometask = new TimerTask()
            {
                public void run() {
                }
            };
            // Heart animation starts right away, though each tick adds a heart only while
            // isResponseResult() is true.
            showHeart();
        } else if ("R".equalsIgnoreCase(videoStatus))//回放
        {
            // Replay mode never shows the chat list, avatars or send box; the mask stays until
            // PLAY_EVT_PLAY_BEGIN hides it.
            chatButtomLayout.setVisibility(View.GONE);
            masking.setBackgroundResource(R.mipmap.wait_on_line_bg);
            masking.setVisibility(View.VISIBLE);
            if(roomInfoJsonObject == null){
                liveEndEnterReplayService.enterReplay(roomId);
            }else{
                liveEnterReplaySuccess(roomInfoJsonObject);
            }
            recyclerView.setVisibility(View.GONE);
            chat_listView.setVisibility(View.GONE);
            ly_chatstart_bottom.setVisibility(View.GONE);
            replayicon.setVisibility(View.GONE);
            waitIcon.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }else{
            // Any status other than "L" or "R" starts no request and no playback; only the
            // live_open_soon mask and the background are shown.
            chatButtomLayout.setVisibility(View.GONE);
            masking.setBackgroundResource(R.mipmap.live_open_soon);
            masking.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            chat_listView.setVisibility(View.GONE);
            ly_chatstart_bottom.setVisibility(View.GONE);
            replayicon.setVisibility(View.GONE);
            waitIcon.setVisibility(View.GONE);
            palyTime.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // manager is fetched here rather than in initView; onTouchEvent relies on it, so touches
        // are handled only after the first onResume.
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        // Re-registers this activity as play listener on every resume; onDestroy clears it.
        mLivePlayer.setPlayListener(this);
        // Redraws host and viewer-count text from hostInfo and roomInfo, which still hold defaults
        // until liveEnterSuccess has filled them.
        bitmapLoader.displayImage( hostInfo.getImage(), anchorIcon);
        anchorName.setText(hostInfo.getHostName());
        roomTime.setText(roomInfo.getUserTotalCnt()+"在看");
        if (mLivePlayer != null) {
            mLivePlayer.resume();
        }
        if(video_view != null){
            video_view.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses rather than stops, so onResume can continue the same stream with
        // mLivePlayer.resume().
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
        if(video_view != null){
            video_view.onPause();
        }
    }

    private void startLive(String playUrl){
        LogUtils.println("直播地址是"+playUrl);
        if (!TextUtils.isEmpty(playUrl)) {
            if (playUrl.startsWith("rtmp://")) {

                mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;

            } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://"))) {
                if (playUrl.contains(".flv")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                } else if (playUrl.contains(".m3u8")) {
                    mPlayType= TXLivePlayer.PLAY_TYPE_VOD_HLS;
                } else if (playUrl.toLowerCase().contains(".mp4")) {
                    mPlayType= TXLivePlayer.PLAY_TYPE_VOD_MP4;
                } else {
                    alertMessage("播放地址有误!");
                    return;
                }
            } else {
                alertMessage("播放地址有误!");
                return;
            }
            mLivePlayer.startPlay(playUrl, mPlayType);
            mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.println("-------MyLiveShowactivtiy----onDestroy");
        // Stops playback with the view cleared and detaches the listener before the timers and
        // dialogs are released.
        mLivePlayer.stopPlay(true);
        mLivePlayer.setPlayListener(null);

        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        if(video_view != null){
            video_view.onDestroy();
        }
        video_view.onDestroy();
        // Cancelling each Timer ends its thread's future runs; the tasks are cancelled as well and
        // every reference is nulled, so late posts from a task find no further scheduling.
        if(mTimer != null) {
            mTimer.cancel();
            
        }
        if(task!=null){
            task.cancel();
        }
        mTimer=null;
        task=null;
        if(mComeTimer != null) {
            mComeTimer.cancel();
        }
        if(mCometask!=null){
            mCometask.cancel();
        }
        mCometask=null;
        mComeTimer = null;

        // Only dialogs that are currently showing are cancelled; a created but hidden dialog is
        // left as is.
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.cancel();
            giftDialog = null;
        }
        if (lineDialog != null && lineDialog.isShowing()) {
            lineDialog.cancel();
            lineDialog = null;
        }
    }

    private void setOnClick() {
        sendGift.setOnClickListener(this);
        chat_share.setOnClickListener(this);
        roomClose.setOnClickListener(this);
        ly_chatstart_bottom.setOnClickListener(this);
        ly_chat_bottom.setOnClickListener(this);
        chat_send.setOnClickListener(this);
        go_chat_msg.setOnClickListener(this);
        lines.setOnClickListener(this);
        zan.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        notshowkey.setOnClickListener(this);
    }

    /**
     * Current heart task; showHeart cancels and replaces whatever instance is held here before
     * scheduling one, and onDestroy cancels it. This variant checks isResponseResult on the main
     * thread.
     */
    ReschedulableTimerTask task = new ReschedulableTimerTask() {
        @Override
        public void run() {
            heartlayout.post( new Runnable() { //在主线程中
                @Override
                public void run() {
                    if(isResponseResult()){
                        heartlayout.addHeart( randomColor() );
                    }
                }
            } );
        }
    };
    /**
     * Arrival-banner task, replaced on each userCome call and cancelled in onDestroy.
     */
    TimerTask mCometask;
    InputMethodManager manager;

    /**
     * Replaces any running heart task with one that checks isResponseResult on the timer thread
     * and posts addHeart to the main thread. It first runs after 10 ms with a 2000 ms period.
     * setPeriod then writes 1000 into TimerTask's period field by reflection; if the field is not
     * found the write is skipped and the 2000 ms spacing stays.
     */
    private void showHeart() {
        if(task!=null){
            task.cancel();
        }
        task = new ReschedulableTimerTask() {
            @Override
            public void run() {
                if(isResponseResult()){
                    heartlayout.post( new Runnable() { //在主线程中
                        @Override
                        public void run() {
                            heartlayout.addHeart( randomColor() );

                        }
                    } );
                }
            }
        };
        mTimer.scheduleAtFixedRate(task, 10, 2000);
        task.setPeriod(1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_send:
                // The input is cleared before the empty check, so whitespace-only text is
                // discarded and answered with a prompt.
                String message = chat_msg.getText().toString().trim();
                LogUtils.println("信息内容是" + message);
                chat_msg.setText("");
                if (TextUtils.isEmpty(message)) {
                    alertMessage("随便写点内容吧");
                } else {
                    sendMessage(message);
                }
                break;
            case R.id.roomClose:
                closeLiveAlert();
                break;
            case R.id.go_chat_msg:
                // Opening the composer swaps the operating buttons for chatLayout and shows the
                // notshowkey overlay; tapping notshowkey reverses this.
                chat_msg.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                charOperatingLayout.setVisibility(View.GONE);
                notshowkey.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.lines://选择线路
                // Nothing happens until a URL list exists. The dialog is built once with
                // urls.length lines, so it keeps that count afterwards.
                if(urls == null){
                }else{
                    if(lineDialog == null){
                        lineDialog = new SelectLineDialog(this, this , urls.length);
                    }
                    lineDialog.show();
                }
                break;
            case R.id.sendGift://赠送礼物
                // giftArray comes from liveEnterSuccess, so before that the user only gets a wait
                // message. The dialog is created once with mode 0 when Subscribers is "L"
                // (landscape room) and 1 otherwise.
                if(giftArray == null){
                    alertMessage("数据未加载,请稍等.");
                }else{
                    if(giftDialog==null){
                        giftDialog = new MyGiftDialog(this, giftArray, "L".equalsIgnoreCase(roomInfo.getSubscribers()) ? 0 : 1,this);
                    }
                    giftDialog.showDialog();
                }
                break;
            case R.id.zan://点赞

                // A heart appears locally at once, whatever the server does; the praise callbacks
                // below ignore both outcomes.
                heartlayout.addHeart( randomColor() );
                addPraiseService.addPraise(roomInfo.getRoomId());
                break;
            case R.id.chat_share:
                showShareDialog(roomInfo.getShareTitle(), roomInfo.getShareH5Desc(), roomInfo.getShareWXUrl(),roomInfo.getSinaWBUrl(), roomInfo.getShareImg(),4);
                break;
            case R.id.chatLayout:
                // These branches hide the keyboard using the focused view's window token.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
                }
                break;

            case R.id.notshowkey:
                chatLayout.setVisibility(View.GONE);
                notshowkey.setVisibility(View.GONE);
                charOperatingLayout.setVisibility(View.VISIBLE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
                }
                break;
            default:
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
                }
                break;
        }
    }

    /**
     * Echoes the message locally as opCode 10, then scrolls to the last row and sends it to the
     * server. The poller skips opCode 10 events whose UserId matches hostInfo.getUserId(), which
     * liveEnterSuccess sets from CurrentUserInfo. That keeps the user's own messages from
     * appearing twice. Unlike queryEventSuccess, this path does not trim the list to 20.
     */
    private void sendMessage(String message) {
        ChatInfo aChatInfo = new ChatInfo();
        aChatInfo.opCode = 10;
        aChatInfo.message =message;
        aChatInfo.userImage=AppSharePreference.getHeadImageUrl();
        aChatInfo.userName=AppSharePreference.getUserName();
        chatInfos.add(aChatInfo);

        if (chatAdapter != null) {
            chatAdapter.setData(chatInfos, null);
            chatAdapter.notifyDataSetChanged();
            chat_listView.smoothScrollToPosition(TypeUtils.getJsonArraySize(chatInfos));
        }

        localChatService.localChat(roomInfo.getRoomId(), message);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity hides the keyboard, but only when a focused view
        // with a window token exists.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  //隐藏键盘
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Callback from the line dialog with a zero-based position: position 1 shows "线路2" and plays
     * urls[1]. Playback is stopped first, so an out-of-range position or an empty URL leaves the
     * player stopped.
     */
    @Override
    public void itemClick(int position) {
        lines.setText("线路" + (position + 1));
        mLivePlayer.stopPlay(true);
        if (urls != null && urls.length> position) {
            LogUtils.println("----选择线路地址" + urls[position]);
            startLive(urls[position]);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes layers in order: the first-use guide, then the chat composer, and only then
        // the room itself.
        if(firstGuideView.getVisibility() == View.VISIBLE){
            firstGuideView.setVisibility(View.GONE);
        }else if(chatLayout.getVisibility() == View.VISIBLE){//如果键盘显示 隐藏键盘
            chatLayout.setVisibility(View.GONE);
            charOperatingLayout.setVisibility(View.VISIBLE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
            }
        }else{
            closeLiveAlert();
        }
    }

    /**
     * In live rooms the server is told the user left before the activity finishes; the quit
     * callbacks ignore the result, so finishing does not wait for it.
     */
    public void closeLiveAlert(){
                if ("L".equalsIgnoreCase(videoStatus))
                {
                    liveUserQuitRoomService.quitRoom(roomInfo.getRoomId());
                    finish();
                } else {
                    finish();
                }
    }


    @Override
    @UiThread
    public void liveEnterReplaySuccess(JSONObject jsonObject) {
        // Fills newLiveShowInfo from Data, with "" or "0" defaults for missing keys. Subscribers
        // "L" forces landscape and "P" forces portrait; any other value keeps the current
        // orientation. roomInfo is not filled on this path.
        LogUtils.println("---dev---EnterReplaySuccess" +jsonObject.toString());
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "Data");
            newLiveShowInfo.ReplayId = TypeUtils.getJsonString(dataJsonObject, "ReplayId", "");
            newLiveShowInfo.ReplayUrl = TypeUtils.getJsonString(dataJsonObject, "ReplayUrl" , "");
            newLiveShowInfo.RoomId = TypeUtils.getJsonString(dataJsonObject, "RoomId", "0");
            newLiveShowInfo.LiveTimeStart = TypeUtils.getJsonString(dataJsonObject, "LiveTimeStart", "0");
            newLiveShowInfo.LiveTimeEnd = TypeUtils.getJsonString(dataJsonObject, "LiveTimeEnd", "0");
            newLiveShowInfo.InnerDescription = TypeUtils.getJsonString(dataJsonObject, "InnerDescription", "0");
            newLiveShowInfo.InnerImage = TypeUtils.getJsonString(dataJsonObject, "InnerImage", "0");
            newLiveShowInfo.HostUserId = TypeUtils.getJsonString(dataJsonObject, "HostUserId", "0");
            newLiveShowInfo.HostName = TypeUtils.getJsonString(dataJsonObject, "HostName", "0");
            newLiveShowInfo.HostIsV=TypeUtils.getJsonBoolean(dataJsonObject, "HostIsV", false);
            newLiveShowInfo.HostImage = TypeUtils.getJsonString(dataJsonObject, "HostImage", "0");
            newLiveShowInfo.Subscribers=TypeUtils.getJsonString(dataJsonObject, "Subscribers","");
            if (!TextUtils.isEmpty(newLiveShowInfo.Subscribers) && "L".equalsIgnoreCase(newLiveShowInfo.Subscribers)) {
                //横屏播放
                if (getRequestedOrientation() != SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (!TextUtils.isEmpty(newLiveShowInfo.Subscribers) && "P".equalsIgnoreCase(newLiveShowInfo.Subscribers)) {
                //竖屏播放
                if (getRequestedOrientation() != SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            bitmapLoader.displayImage(newLiveShowInfo.HostImage, anchorIcon);
            anchorName.setText("" + newLiveShowInfo.HostName);
            roomTime.setText(newLiveShowInfo.HostName+"在看");
        LogUtils.println("直播地址"+newLiveShowInfo.ReplayUrl);
        waitIcon.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        // ReplayUrl may hold several comma-separated addresses; "u1,u2" plays u1 and offers two
        // lines in the line dialog. Any exception from splitting or starting is only printed.
        if(!TextUtils.isEmpty(newLiveShowInfo.ReplayUrl)){
            try {
                urls = newLiveShowInfo.ReplayUrl.split(",");
                startLive(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    @UiThread
    public void liveEnterReplayError(String error) {
        // A failed replay lookup ends the screen after showing the message.
        alertMessage(error);
        finish();
    }

    @Override
    public void livePraiseSuccess(JSONObject jsonObject) {

    }

    @Override
    public void livePraiseError(String error) {

    }

    @Override
    public void localChatSuccess(JSONObject jsonObject) {
        LogUtils.println("---dev---localChatSuccess" +jsonObject.toString());
    }

    @Override
    public void localChatError(String error) {
        LogUtils.println("---dev---localChatError" +error.toString());
    }

    /**
     * AndroidAnnotations runs this on a background thread three seconds after each call. It
     * queries only while isResponseResult() is true; otherwise no callback arrives, so the loop
     * stops.
     */
    @Background(delay = 3000)
    public void chatRotationTraining() {
        LogUtils.println("-------------------------------chatRotationTraining");
        if (isResponseResult())
            queryEventService.queryEvent(roomInfo.getRoomId(), lastId);

    }

    /**
     * Processes one poll result and always reschedules in finally unless the room has ended. A
     * non-"L" VideoStatus opens LiveEndShowActivity_ with host and gift data and finishes, with no
     * further polling. The rest of this response is still processed on the way out.
     */
    @Override
    @UiThread
    public void queryEventSuccess(JSONObject jsonObject) {
        LogUtils.println("---dev---queryEventSuccess" +jsonObject.toString());

        // Cleared only when the room has ended; the finally block reads it to decide whether to
        // poll again.
        boolean chatIsReconnection = true;
        try {
            int code=TypeUtils.getJsonInteger(jsonObject,"Code");
            if (code==0) {
                JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "Data");
                int count = TypeUtils.getJsonInteger(dataJsonObject, "Count", 0);//看过的人数
                String videoStatus = TypeUtils.getJsonString(dataJsonObject, "VideoStatus");
                if (!"L".equalsIgnoreCase(videoStatus)) {//直播结束跳转至结束页面
                    chatIsReconnection = false;
                    Intent intent = new Intent(MyLiveShowActivity.this, LiveEndShowActivity_.class);
                    LiveEndShowActivity_.intent(this)
                            .hostPic(hostInfo.getImage())
                            .hostName(hostInfo.getHostName())
                            .timeText("")
                            .roomId(roomInfo.getRoomId())
                            .isV(hostInfo.getIsV())
                            .giftArrays(giftArray == null ? "" : giftArray.toString())
                            .start();
                    this.finish();
                }
                int check_lastId = TypeUtils.getJsonInteger(dataJsonObject, "lastId", 0);
                // An unchanged lastId means nothing new arrived, so counts, avatars and chat are
                // left untouched while polling continues.
                if(check_lastId == lastId){
                    //相同就不更改啦
                }else{
                    lastId = TypeUtils.getJsonInteger(dataJsonObject, "lastId", 0);
                    roomTime.setText(count + "在看");

                    // 滚动头像列表
                    JSONArray jsonArray = TypeUtils.getJsonArray(dataJsonObject, "OnlineUserList");
                    // An empty or missing OnlineUserList keeps the previous avatars, because maps
                    // is cleared only when new entries exist.
                    if(jsonArray != null && jsonArray.size()>0){
                        if(maps==null){
                            maps = new ArrayList<HashMap<String, String>>();
                        }
                        maps.clear();
                        for (int a = 0; a < (jsonArray.size() > MESSAGECOUNT ? MESSAGECOUNT : jsonArray.size()); a++) {
                            JSONObject aJsonObject = jsonArray.getJSONObject(a);
                            String UserAvatar = TypeUtils.getJsonString(aJsonObject, "UserAvatar", "");//开放数据的头像
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("UserAvatar", UserAvatar);
                            maps.add(a , hashMap);
                        }
                        userHeadAdapter.notifyDataSetChanged();
                    }
                    // 滚动聊天消息列表
                    JSONArray EventList = TypeUtils.getJsonArray(dataJsonObject, "EventList");
                    // Each event is mapped by OpCode. Arrivals ("9") feed the banner list.
                    // Messages ("10") and gifts ("96") from other users, and "101"/"102" events,
                    // feed the chat. "8" is read but adds nothing.
                    if (EventList != null && EventList.size() > 0) {
                        if(userComeList == null){
                            userComeList = new ArrayList<String>();
                            userComeList.clear();
                        }else{
                            userComeList.clear();
                        }
                        for (int i = 0; i < EventList.size(); i++) {
                            ChatInfo aChatInfo = new ChatInfo();
                            JSONObject aJsonObject = EventList.getJSONObject(i);
                            String OpCode = TypeUtils.getJsonString(aJsonObject, "OpCode");
                            if (OpCode.equals("9")) {//有用户进入房间
                                aChatInfo.message = TypeUtils.getJsonString(aJsonObject, "EventDesc", "");
                                aChatInfo.event = 4;
                                // Arrivals are inserted at the front, which reverses them.
                                // userCome reads from index setUserNum-1 down to 0, so names A,B,C
                                // become [C,B,A] and show as A, B, then C.
                                userComeList.add(0, aChatInfo.message);
                                isUserCome = false;
                            } else if (OpCode.equals("10") && !TypeUtils.getJsonString(aJsonObject, "UserId", "").equals(hostInfo.getUserId())) {//有消息
                                isUserCome = true;
                                aChatInfo.opCode = 10;
                                aChatInfo.message = TypeUtils.getJsonString(aJsonObject, "EventDesc", "");
                                aChatInfo.userImage = TypeUtils.getJsonString(aJsonObject, "UserAvatar", "");
                                aChatInfo.userName = TypeUtils.getJsonString(aJsonObject, "UserName", "");
                                chatInfos.add(aChatInfo);
                            } else if (OpCode.equals("8")) {//有用户退出房间

                            } else if (OpCode.equals("96") && !TypeUtils.getJsonString(aJsonObject, "UserId", "").equals(hostInfo.getUserId())) {//有送礼物信息
                                Boolean isHavePic = false;
                                isUserCome = true;
                                aChatInfo.opCode = 96;
                                aChatInfo.message = TypeUtils.getJsonString(aJsonObject, "EventDesc", "");
                                aChatInfo.userImage =TypeUtils.getJsonString(aJsonObject, "UserAvatar", "");
                                aChatInfo.userName = TypeUtils.getJsonString(aJsonObject, "UserName", "");
                                try {
                                    // With no gift list, this return leaves the whole method. The
                                    // outer finally still schedules the next poll, but the
                                    // remaining events and the banner update are skipped.
                                    if (giftArray == null) {
                                        return;
                                    }
                                    // EventExtData has the form "id|amount", so "12|3" gives
                                    // giftId "12" and amount "3". A value without "|" throws at
                                    // gifttype[1]; the catch leaves isHavePic false and the event
                                    // is dropped.
                                    String giftMessage = TypeUtils.getJsonString(aJsonObject, "EventExtData", "");
                                    String[] gifttype = giftMessage.split("\\|");
                                    aChatInfo.giftId = gifttype[0];
                                    aChatInfo.amount = gifttype[1];
                                    LogUtils.println("送礼物11###"+aChatInfo.giftId);
                                    for (int a = 0; a < TypeUtils.getJsonArraySize(giftArray); a++) {
                                        JSONObject giftjsonObject = TypeUtils.getJsonObject(giftArray, a);
                                        LogUtils.println("送礼物本次数据"+giftjsonObject.toString());
                                        String giftid = TypeUtils.getJsonString(giftjsonObject, "GiftId", "");
                                        LogUtils.println("送礼物22####"+giftid);
                                        if(giftid.equals(aChatInfo.giftId)){
                                            aChatInfo.giftpic = TypeUtils.getJsonString(giftjsonObject, "GiftImage", "");
                                            if(!TextUtils.isEmpty(aChatInfo.giftpic)){
                                                isHavePic = true;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LogUtils.println("送礼物333####"+isHavePic);
                                // A gift is shown only when its GiftId matches an entry in
                                // giftArray that has a non-empty GiftImage.
                                if(isHavePic){
                                    chatInfos.add(aChatInfo);
                                }
                            } else if (OpCode.equals("101")) {//禁言
                                isUserCome = false;
                                aChatInfo.opCode = 101;
                                aChatInfo.userName = TypeUtils.getJsonString(aJsonObject, "UserName", "");
                                aChatInfo.userImage = TypeUtils.getJsonString(aJsonObject, "UserAvatar", "");
                                aChatInfo.message = TypeUtils.getJsonString(aJsonObject, "EventDesc", "");

                                chatInfos.add(aChatInfo);
                            } else if (OpCode.equals("102")) {//解禁
                                isUserCome = false;
                                aChatInfo.opCode = 102;
                                aChatInfo.userName = TypeUtils.getJsonString(aJsonObject, "UserName", "");
                                aChatInfo.userImage = TypeUtils.getJsonString(aJsonObject, "UserAvatar", "");
                                aChatInfo.message = TypeUtils.getJsonString(aJsonObject, "EventDesc", "");
                                chatInfos.add(aChatInfo);
                            }
                            LogUtils.println("----------LiveUserListSuccess555eewOpCode =" + OpCode + "userImage==" +  TypeUtils.getJsonString(aJsonObject, "UserAvatar", "") + "userName==" + TypeUtils.getJsonString(aJsonObject, "UserName", "") + "" + "chatInfos.size" + chatInfos.size());
                            // Each event adds at most one row, and this removes at most the oldest
                            // one, so the list stays at 20 rows once it has reached that size.
                            if (chatInfos.size() > 20) {
                                chatInfos.remove(0);
                            }

                            // The adapter is refreshed and scrolled once per event rather than
                            // once per batch.
                            if (chatAdapter != null) {
                                chatAdapter.setData(chatInfos, null);
                                chatAdapter.notifyDataSetChanged();
                                chat_listView.smoothScrollToPosition(TypeUtils.getJsonArraySize(chatInfos));
                            }
                        }
                        // Exceptions from the banner are caught here, so a banner failure cannot
                        // skip the finally rescheduling.
                        try {
                            userCome(userComeList);
                        } catch (Exception e) {
                            LogUtils.println("---dev---errorLog" + e.toString());
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure is logged, and polling still continues through the finally block.
            ErrorUtils.outErrorLog(e);
        }finally {
            if (chatIsReconnection)//防止多次线程
                chatRotationTraining();
        }
    }

    @Override
    @UiThread
    public void queryEventError(String error) {
        LogUtils.println("---dev---queryEventError" +error.toString());
        // Every error retries after the three-second delay, so a failing network keeps polling
        // indefinitely.
        chatRotationTraining();
    }

    /**
     * Reached directly from loadData with the extra's JSON, or on the UI thread from the enter
     * service. It fills roomInfo and hostInfo from RoomData, HostInfo and Share, with "0" or ""
     * defaults for missing keys. It also stores GiftList, sets orientation from Subscribers, shows
     * the first-use guide, and starts playback.
     */
    @Override
    @UiThread
    public void liveEnterSuccess(JSONObject jsonObject) {
        if(roomInfo == null){
            roomInfo = new RoomInfo();
        }
        if(hostInfo == null){
            hostInfo = new HostInfo();
        }
        LogUtils.println("---dev---liveEnterSuccess" +jsonObject.toString());
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "Data");
        int code = TypeUtils.getJsonInteger(jsonObject, "Code", -1);
        JSONObject AddressData=TypeUtils.getJsonObject(dataJsonObject,"AddressData");
        roomInfo.setVideoUrl(TypeUtils.getJsonString(AddressData,"VideoUrl",""));
        roomInfo.setRtmpUrl(TypeUtils.getJsonString(AddressData,"RtmpUrl",""));
        JSONObject RoomData = TypeUtils.getJsonObject(dataJsonObject, "RoomData");
            roomInfo.setRoomId(TypeUtils.getJsonString(RoomData, "RoomId", "0"));
            roomInfo.setHostId(TypeUtils.getJsonString(RoomData, "HostId", "0"));
            roomInfo.setRoomTag(TypeUtils.getJsonString(RoomData, "RoomTag", "0"));
            roomInfo.setRoomSubject(TypeUtils.getJsonString(RoomData, "RoomSubject", "0"));
            roomInfo.setStartDateTime(TypeUtils.getJsonString(RoomData, "StartDateTime", "0"));
            roomInfo.setEndDateTime(TypeUtils.getJsonString(RoomData, "EndDateTime", "0"));
            roomInfo.setServerTime(TypeUtils.getJsonString(RoomData, "ServerTime", "0"));
            roomInfo.setRoomImage(TypeUtils.getJsonString(RoomData, "RoomImage", "0"));
            roomInfo.setRoomDescription(TypeUtils.getJsonString(RoomData, "RoomDescription", "0"));
            roomInfo.setVideoStatus(TypeUtils.getJsonString(RoomData, "VideoStatus", "0"));
            roomInfo.setSubscribers(TypeUtils.getJsonString(RoomData, "Subscribers", "0"));
            roomInfo.setPraiseCnt(TypeUtils.getJsonInteger(RoomData, "PraiseCnt", 0));
            roomInfo.setUserTotalCnt(TypeUtils.getJsonString(RoomData, "UserTotalCnt", "0"));
            roomInfo.setUserTotalCnt(TypeUtils.getJsonString(RoomData, "UserTotalCnt", "0"));
            roomInfo.setLiveMode(TypeUtils.getJsonString(RoomData, "LiveMode", "0"));

        JSONObject HostInfo = TypeUtils.getJsonObject(dataJsonObject, "HostInfo");
            hostInfo.setHostUserId(TypeUtils.getJsonString(HostInfo, "HostUserId", "0"));
            hostInfo.setHostName(TypeUtils.getJsonString(HostInfo, "HostName", "0"));
            hostInfo.setImage(TypeUtils.getJsonString(HostInfo, "Image", "0"));
            hostInfo.setGender(TypeUtils.getJsonString(HostInfo, "Gender", "0"));
            hostInfo.setIsV(TypeUtils.getJsonBoolean(HostInfo, "IsV", false));
            hostInfo.setHostUserId(TypeUtils.getJsonString(HostInfo, "HostUserId", "0"));

        giftArray=TypeUtils.getJsonArray(dataJsonObject,"GiftList");

        JSONObject CurrentUserInfo = TypeUtils.getJsonObject(dataJsonObject, "CurrentUserInfo");
        // The current viewer's UserId is stored on hostInfo; queryEventSuccess compares event
        // UserIds with it to skip the viewer's own messages and gifts.
        hostInfo.setUserId(TypeUtils.getJsonString(CurrentUserInfo, "UserId", "0"));


        JSONObject shareData = TypeUtils.getJsonObject(dataJsonObject, "Share");
        roomInfo.setShareTitle(TypeUtils.getJsonString(shareData, "ShareTitle", "0"));
        roomInfo.setShareImg(TypeUtils.getJsonString(shareData, "ShareImg", "0"));
        roomInfo.setShareH5Desc(TypeUtils.getJsonString(shareData, "ShareH5Desc", "0"));
        roomInfo.setShareWXUrl(TypeUtils.getJsonString(shareData, "ShareWXUrl", "0"));
        roomInfo.setSinaWBUrl(TypeUtils.getJsonString(shareData, "SinaWBUrl", "0"));

        if ("L".equalsIgnoreCase(roomInfo.getSubscribers())) {
            //横屏播放
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("P".equalsIgnoreCase(roomInfo.getSubscribers())) {
            //竖屏播放
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        }

        showNoviceGuide();
        if(hostInfo.getIsV()){
            isV.setVisibility(View.VISIBLE);
        }else{
            isV.setVisibility(View.GONE);
        }
        // Only code 0 reveals the title, send box, chat and hearts and starts the first event
        // query, which begins the polling loop. Other codes still set orientation, labels and
        // playback below.
        if (code == 0) {//请求成功
            waitIcon.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            chatButtomLayout.setVisibility(View.VISIBLE);
            chat_listView.setVisibility(View.VISIBLE);
            heartlayout.setVisibility(View.VISIBLE);
            queryEventService.queryEventThread(roomInfo.getRoomId(), lastId);//加入聊天记录
        }
        bitmapLoader.displayImage(hostInfo.getImage(), anchorIcon);
        anchorName.setText(hostInfo.getHostName());
        roomTime.setText(roomInfo.getUserTotalCnt()+"在看");
        // RTMP addresses come first, then the video addresses. "r1,r2" and "v1" give [r1,r2,v1]
        // and play r1. An empty VideoUrl splits to one empty entry, so [r1,""] results, and
        // picking that line stops playback without starting another.
        if (!TextUtils.isEmpty(roomInfo.getRtmpUrl())) {
            try {
                String [] urls1 = roomInfo.getRtmpUrl().split(",");
                String [] urls2 = roomInfo.getVideoUrl().split(",");
                urls = (String[]) ArrayUtils.addAll(urls1, urls2);
                startLive(urls[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Shows the guide only the first time on this device's default preferences; the flag is
     * written with a synchronous commit as soon as the guide appears.
     */
    public void showNoviceGuide(){
        SharedPreferences sharedPreferences = AppSharePreference.getAppDefaultSharedPreferences();
        boolean firstGuide = sharedPreferences.getBoolean("firstGuide", false);
        if (!firstGuide) {
            firstGuideView.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("firstGuide", true);
            editor.commit();
        }else {
            firstGuideView.setVisibility(View.GONE);
        }
    }

    @Click(R.id.firstGuideImageViewId)
    public void firstGuideImageViewClick(){
        firstGuideView.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    @UiThread
    public void liveEnterError(String error) {
        // A failed enter request ends the screen after the message.
        alertMessage(error);
        finish();
    }

    /**
     * 显示隐藏右下角控件
     */
    @Click(R.id.interactiveOperating)
    public void interactiveOperatingClick(){
        // From state 0 it hides chatContentLayout, the chat start bar and hearts and switches the
        // icon to open_eye; from state 1 it restores them and switches the icon to close_eye.
        if(interactiveStatus == 0){//开始显示 ，点击后 隐藏
            interactiveStatus = 1;
            chatContentLayout.setVisibility(View.GONE);
            ly_chatstart_bottom.setVisibility(View.GONE);
            heartlayout.setVisibility(View.GONE);

            interactiveOperating.setBackgroundResource(R.mipmap.open_eye);
        }else{
            chatContentLayout.setVisibility(View.VISIBLE);
            ly_chatstart_bottom.setVisibility(View.VISIBLE);
            heartlayout.setVisibility(View.VISIBLE);

            interactiveStatus = 0;
            interactiveOperating.setBackgroundResource(R.mipmap.close_eye);
        }
    }

    /**
     * Refers to the list passed to userCome, which is the same userComeList object
     * queryEventSuccess clears and refills.
     */
    private ArrayList setUserList = new ArrayList();

    /**
     * Lets the hide animation run once per batch; reset to true on every userCome call.
     */
    boolean isShowAction = true;
    /**
     * Shows a "welcome" banner for up to 4 arrivals per batch, cycling through them on mComeTimer.
     * The tick is 800 ms for one or two names and 500 ms for more. With 3 names they appear at
     * about 10, 510 and 1010 ms, and the banner fades at 1510 ms. Later ticks do nothing until the
     * next call cancels the task. An empty list leaves the banner and the old task untouched.
     */
    private void userCome(ArrayList list) {
        setUserList = list;
        isShowAction = true;
        if (setUserList.size() >= 1) {
            // Both 100 ms alpha animations are built lazily once and keep their end state, so
            // comeText stays faded in or out between batches.
            if (mShowAction == null) {
                mShowAction = new AlphaAnimation(0, 1);
                mShowAction.setDuration(100);
                mShowAction.setFillAfter(true);
            }

            if (mHiddenAction == null) {
                mHiddenAction = new AlphaAnimation(1, 0);
                mHiddenAction.setDuration(100);
                mHiddenAction.setFillAfter(true);
            }
            comeText.startAnimation(mShowAction);
            comeText.setVisibility(View.VISIBLE);
            setUserNum = list.size()<4?list.size():4;
            final int TIME1 = (setUserNum <=2) ? 800:500;
            if(mCometask != null){
                mCometask.cancel();
            }
            mCometask = new TimerTask()
            {
                public void run() {
                    LogUtils.println("###dev---888进入人数" + setUserList.size());
                    comeText.post(new Runnable() { //在主线程中
                        public void run() {
                            if (setUserNum > 0) {
                                LogUtils.println("###dev---333进入人数" + setUserList.size());
                                // Each component is 0 to 254, written as two hex digits into the
                                // font tag; the name is passed through utf8Decode before being
                                // inserted.
                                int r = mRandom.nextInt(255);
                                int g = mRandom.nextInt(255);
                                int b = mRandom.nextInt(255);
                                StringBuffer htmlBuffer = new StringBuffer("欢迎<font color = \"#");
                                htmlBuffer.append(String.format("%02x", r));
                                htmlBuffer.append(String.format("%02x", g));
                                htmlBuffer.append(String.format("%02x", b));
                                htmlBuffer.append("\">");
                                htmlBuffer.append(StringUtils.utf8Decode(""+setUserList.get(setUserNum - 1)));
                                htmlBuffer.append("</font>");
                                htmlBuffer.append("进入房间");
                                comeText.setText(Html.fromHtml(String.valueOf(htmlBuffer)));
                                // Counts down so the next tick shows the previous list index;
                                // reaching 0 switches the branch to the hide path.
                                setUserNum --;
                            }else{
                                if(isShowAction ){
                                if(setUserList.size()>0){
                                        isShowAction = !isShowAction;
                                        LogUtils.println("###dev---222进入人数" + setUserList.size());
                                        comeText.startAnimation(mHiddenAction);
                                        comeText.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    });
                }
            };

            LogUtils.println("###dev---111进入人数" + setUserList.size());
            if(mComeTimer == null){
                mComeTimer = new Timer();
            }
            mComeTimer.scheduleAtFixedRate(mCometask, 10, TIME1);
        }

    }
    /**
     * 透明度动画-------------------
     */
    private AlphaAnimation mHiddenAction;
    private AlphaAnimation mShowAction;

    /**
     * Each channel comes from nextInt(255), so values range 0 to 254 and 255 never appears.
     */
    private int randomColor(){
        int r = mRandom.nextInt(255);
        int g = mRandom.nextInt(255);
        int b = mRandom.nextInt(255);
        return Color.rgb(r, g, b);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // The first frame hides the blurred background and the waiting mask.
        if(event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            stateBg.setVisibility(View.GONE);
            masking.setVisibility(View.GONE);
        } else if(event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == TXLiveConstants.PLAY_EVT_PLAY_END){
            // A live room whose enter data has loaded stays open and suggests another line. A
            // replay reaching its end, a live room still without gift data, or a lowercase "l"
            // status shows an error and finishes, since this check is case-sensitive.
            if("L".equals(videoStatus) && giftArray != null && hostInfo != null && roomInfo != null){
                alertMessage("连线失败,请换个线路试试.");
            }else{
                alertMessage("视频获取失败,网络异常.");
                finish();
            }
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    @UiThread
    @Override
    public void sendGiftSuccess(JSONObject returnJsonObject , String giftId, int giftAmount) {
        // On code 0 the dialog's selection is cleared and LeftGoldBean is saved as the new
        // balance; otherwise the server's Message is shown.
        int code = TypeUtils.getJsonInteger(returnJsonObject, "Code", -1);
        if (code == 0) {
            JSONObject data = TypeUtils.getJsonObject(returnJsonObject, "Data");
            int leftGoldBean = TypeUtils.getJsonInteger(data, "LeftGoldBean");
            // The gift dialog must already exist here, since the request is only sent from it.
            giftDialog.clearData();
            AppSharePreference.storeGoldBean(String.valueOf(leftGoldBean));
        } else {
            String message = TypeUtils.getJsonString(returnJsonObject, "Message");
            alertMessage(message);
        }
    }

    @Override
    @UiThread
    public void sendGiftError(String error) {
        alertMessage(error);
    }

    /**
     * Sends the gift request first, then echoes the gift locally, but only if giftArray has an
     * entry with that GiftId and a non-empty GiftImage. The poller skips gift events from the
     * current user, so the gift is not shown twice. The adapter is refreshed even when nothing was
     * added.
     */
    @Override
    public void sendGiftClick(int giftId, int giftAmount) {
        liveGiftService.sendGift(roomInfo.getRoomId(), String.valueOf(giftId), giftAmount);
        boolean isHavePic = false;
        ChatInfo aChatInfo = new ChatInfo();
        aChatInfo.opCode = 96;
        aChatInfo.message = "打赏了";
        aChatInfo.userImage =AppSharePreference.getHeadImageUrl();
        aChatInfo.userName = AppSharePreference.getUserName();
        try {
            if (giftArray == null) {
                return;
            }
            aChatInfo.giftId = String.valueOf(giftId);
            aChatInfo.amount = "" + giftAmount;
            LogUtils.println("送礼物11###"+aChatInfo.giftId);
            for (int a = 0; a < TypeUtils.getJsonArraySize(giftArray); a++) {
                JSONObject giftjsonObject = TypeUtils.getJsonObject(giftArray, a);
                LogUtils.println("送礼物本次数据"+giftjsonObject.toString());
                String giftid = TypeUtils.getJsonString(giftjsonObject, "GiftId", "");
                LogUtils.println("送礼物22####"+giftid);
                if(giftid.equals(aChatInfo.giftId)){
                    aChatInfo.giftpic = TypeUtils.getJsonString(giftjsonObject, "GiftImage", "");
                    if(!TextUtils.isEmpty(aChatInfo.giftpic)){
                        isHavePic = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.println("送礼物333####"+isHavePic);
        if(isHavePic){
            chatInfos.add(aChatInfo);
        }
        if (chatAdapter != null) {
            chatAdapter.setData(chatInfos, null);
            chatAdapter.notifyDataSetChanged();
            chat_listView.smoothScrollToPosition(TypeUtils.getJsonArraySize(chatInfos));
        }
    }

    @Override
    public void quitRoomSuccess(JSONObject dataJsonObject) {

    }

    @Override
    public void quitRoomErrror(String error) {

    }


    /**
     * Inner TimerTask whose period can be changed after scheduling by writing TimerTask's private
     * period field.
     */
    public abstract class ReschedulableTimerTask extends TimerTask{
        // Setter for our timer manipulation reflected {@link TimerTask#period}
        // field
        public void setPeriod( long period ) {
            // The result of the write is discarded, so a failed write leaves the scheduled period
            // unchanged without any signal to the caller.
            setDeclaredField( TimerTask.class, this, "period", period );
        }
        // Utility function to change private fields content
        boolean setDeclaredField( Class<?> clazz, Object obj, String fieldName, Object newValue  ) {
            // Returns true when the field was found and written, and false when lookup or
            // assignment throws; the exception is only printed.
            boolean found = true;
            try {
                Field field = clazz.getDeclaredField( fieldName );
                // Needed because period is not accessible from outside TimerTask; without it set
                // throws and the method returns false.
                field.setAccessible( true );
                field.set( obj, newValue );
            } catch ( Exception ex ) {
                found = false;
                ex.printStackTrace();
            }
            return found;
        }
    }
}
