/*
 * Plays back a recorded live room. Setup creates a wake lock, the player and the seek bar
 * listener. It then either parses room JSON passed in as an extra or asks the replay service to
 * fetch it by room id. liveEnterReplaySuccess fills a NewLiveShowInfo, sets the orientation and
 * host views, and starts the first replay URL. After that, player events drive the UI, and the
 * state fields videoStatus, autoHideCount, mStartSeek, lastProgress and isSeek are shared by the
 * click handlers, the delayed auto-hide and the player callbacks.
 */
package com.lorritix.pianostave.activity.live;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.NewLiveShowInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.iview.live.ILiveEnterReplayView;
import com.lorritix.pianostave.service.live.LiveEndEnterReplayService;
import com.lorritix.pianostave.service.live.impl.LiveEnterReplayServiceImpl;
import com.lorritix.pianostave.utils.FastBlur;
import com.lorritix.pianostave.utils.Image_compression;
import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_live_replay)
public class LiveReplayActivity extends BaseActivity implements ILiveEnterReplayView, ITXLivePlayListener {
    @ViewById
    TXCloudVideoView video_view;
    @ViewById
    ImageView masking;
    @ViewById
    ImageView controlButton;
    @ViewById
    View video_stop;
    @ViewById
    ImageView video_icon;

    /**
     * loadData needs one of these two: returnJsonObjectStr, which holds an already fetched
     * response, or roomId, which is used to request one. The JSON string takes precedence when
     * both are set.
     */
    @Extra
    String roomId;
    @Extra
    String roomImage;
    @Extra
    String returnJsonObjectStr;

    @ViewById
    TextView anchorName;
    @ViewById
    TextView roomTime;
    @ViewById
    ImageView anchorIcon;
    @ViewById
    ImageView stateBg;
    @ViewById
    View play_progress;

    @ViewById
    SeekBar mSeekBar;
    @ViewById
    TextView mTextStart;
    @ViewById
    TextView mTextDuration;

    /**
     * True while the user drags the seek bar; progress events and auto-hide are both held off
     * until the finger lifts.
     */
    private boolean mStartSeek = false;
    /**
     * Blur radius handed to FastBlur when the room image is drawn as the background.
     */
    private int radius = 15;


    NewLiveShowInfo newLiveShowInfo;
    @Bean(LiveEnterReplayServiceImpl.class)
    LiveEndEnterReplayService liveEndEnterReplayService;
    BitmapLoader bitmapLoader;

    @ViewById(R.id.isV)
    ImageView isVImageView;

    private PowerManager.WakeLock wl;

    /**
     * Token for delayed auto-hide: each scheduled autoHide call carries the value current when it
     * was scheduled, so any later increment cancels it.
     */
    private int autoHideCount;

    /**
     * Last playback position in seconds taken from progress events; it starts at -1 and is used to
     * seek back after a network disconnect.
     */
    private int lastProgress;
    /**
     * Set on network disconnect so that the next resume click seeks back to lastProgress.
     */
    private boolean isSeek;


    private TXLivePlayer mLivePlayer;
    private int mPlayType;
    /**
     * Only the first entry is ever played.
     */
    private String[] urls;

    //状态，0为播放，1为暂停
    int videoStatus;

    /**
     * Time of the last seek-bar release or the last applied progress update; progress events
     * within 500 ms of it are dropped.
     */
    private long mTrackingTouchTS = 0;


    @AfterViews
    @Override
    public void initView() {
        // The screen-bright wake lock is acquired while playing (onResume, resume click) and
        // released on pause, stop and destroy.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = this.wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "");

        newLiveShowInfo = new NewLiveShowInfo();
        liveEndEnterReplayService.init(this);
        bitmapLoader = new BitmapLoaderCircle(this, R.mipmap.live_dialog_box_head_map);

        // The player renders into video_view and reports its events to onPlayEvent and onNetStatus
        // on this activity.
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(video_view);
        mLivePlayer.setPlayListener(this);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Progress is in seconds, so for example 125 gives min 2 and sec 5 and shows as
                // "02:05".
                int min = progress / 60;
                int sec = progress % 60;
                mTextStart.setText(String.format("%02d:%02d", min, sec));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    // Seeks to the chosen second. The timestamp taken below makes progress events
                    // in the next 500 ms get ignored, so the bar does not jump back to the old
                    // position while the seek settles.
                    mLivePlayer.seek(seekBar.getProgress());
                }

                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
                startAutoHide();
            }
        });
        // Starting in the playing state lets onResume and onPause handle the player from the first
        // frame.
        videoStatus = 0;
        //铺满屏幕
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);

        loadData();
    }

    /**
     * Checks the extras, shows a placeholder background and the waiting mask, then either requests
     * the room or uses the stored response.
     */
    private void loadData() {
        autoHideCount = 0;
        JSONObject roomInfoJsonObject = null;
        lastProgress = -1;
        isSeek = false;
        // If a JSON string is present but cannot be parsed, or is absent while roomId is empty, an
        // alert is shown and the activity closes; the return stops the rest of the setup.
        if (returnJsonObjectStr != null) {
            roomInfoJsonObject = JsonUtils.getJsonObject(returnJsonObjectStr);
            if (roomInfoJsonObject == null) {
                alertMessage("参数错误");
                finish();
                return;
            }
        } else {
            if (TextUtils.isEmpty(roomId)) {
                alertMessage("参数错误");
                finish();
                return;
            }
        }
        if (!TextUtils.isEmpty(roomImage)) {
            // Downscales the image with Image_compression.toSmall, then blurs it with the radius
            // above. getId appends a suffix to the URL so the cached blurred bitmap is kept apart
            // from plain loads of the same image.
            Glide.with(this.getApplicationContext()).load(roomImage).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new BitmapTransformation(this) {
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
        } else {
            // With no room image, a flat gray background is shown instead.
            stateBg.setBackgroundColor(Color.parseColor("#cccccc"));
        }
        // The waiting overlay stays visible until the first PLAY_EVT_PLAY_BEGIN hides it.
        masking.setBackgroundResource(R.mipmap.wait_on_line_bg);
        masking.setVisibility(View.VISIBLE);

        // The stored response goes straight to the success handler, and no request is made.
        if (roomInfoJsonObject == null) {
            liveEndEnterReplayService.enterReplay(roomId);
        } else {
            liveEnterReplaySuccess(roomInfoJsonObject);
        }
    }


    @Click(R.id.roomCloseButton)
    public void roomCloseClick() {
        finish();
    }

    @Click(R.id.video_view)
    public void videoStopClick() {
        // Taps toggle the controls only while playing. Hiding them also bumps the token, so a
        // pending auto-hide does nothing.
        if (videoStatus == 0) {
            if (play_progress.getVisibility() == View.GONE) {
                play_progress.setVisibility(View.VISIBLE);
                startAutoHide();
            } else {
                generateAutoHideCount();
                video_icon.setVisibility(View.GONE);
                play_progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the UI thread 5 s after being called. It hides the controls only if its token is
     * still current, no drag is in progress, playback is running and isResponseResult() holds.
     * Example: a tap at 0 s gets token 7 and a tap at 3 s gets token 8; the call with 7 at 5 s
     * does nothing, and the call with 8 at 8 s hides the controls.
     */
    @UiThread(delay = 5000)
    public void autoHide(int currAutoHideCount) {
        if (isResponseResult() && currAutoHideCount == autoHideCount && !mStartSeek && videoStatus == 0) {
            video_icon.setVisibility(View.GONE);
            play_progress.setVisibility(View.GONE);
        }
    }

    public void startAutoHide() {
        autoHide(generateAutoHideCount());
    }

    public int generateAutoHideCount() {
        autoHideCount++;
        // Wraps the counter back to 0 after 99999, so the token never grows without bound.
        if (autoHideCount > 99999) {
            autoHideCount = 0;
        }
        return autoHideCount;
    }


    @Click({R.id.controlButton, R.id.video_stop})
    public void controlButtonClick() {
        // Resume path: takes the wake lock again and restarts the player. After a disconnect it
        // seeks back to the saved second, but a position of 0 or -1 is not sought.
        if (videoStatus == 1) {
            if (wl != null) {
                wl.acquire();
            }
            mLivePlayer.resume();
            if (isSeek && lastProgress > 0) {
                mLivePlayer.seek(lastProgress);
                isSeek = false;
            }
            videoStatus = 0;
            video_icon.setVisibility(View.GONE);
            controlButton.setImageResource(R.mipmap.replay_pause);
            startAutoHide();
        } else {
            // A click while playing pauses instead.
            playerStop();
        }
    }

    /**
     * Pauses and shows the play icon. The lock is released only if held, which keeps release
     * balanced with acquire. The direct counter increment cancels any pending auto-hide, so the
     * controls stay on screen.
     */
    public void playerStop() {
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        autoHideCount++;
        mLivePlayer.pause();
        videoStatus = 1;
        video_icon.setVisibility(View.VISIBLE);
        controlButton.setImageResource(R.mipmap.replay_play);
    }

    @UiThread
    @Override
    public void liveEnterReplaySuccess(JSONObject jsonObject) {
        LogUtils.println("---zhang---EnterReplaySuccess" + jsonObject.toString());
        // Missing fields fall back to "" or "0" strings, and HostIsV falls back to false.
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "Data");
        newLiveShowInfo.ReplayId = TypeUtils.getJsonString(dataJsonObject, "ReplayId", "");
        newLiveShowInfo.ReplayUrl = TypeUtils.getJsonString(dataJsonObject, "ReplayUrl", "");
        newLiveShowInfo.RoomId = TypeUtils.getJsonString(dataJsonObject, "RoomId", "0");
        newLiveShowInfo.LiveTimeStart = TypeUtils.getJsonString(dataJsonObject, "LiveTimeStart", "0");
        newLiveShowInfo.LiveTimeEnd = TypeUtils.getJsonString(dataJsonObject, "LiveTimeEnd", "0");
        newLiveShowInfo.InnerDescription = TypeUtils.getJsonString(dataJsonObject, "InnerDescription", "0");
        newLiveShowInfo.InnerImage = TypeUtils.getJsonString(dataJsonObject, "InnerImage", "0");
        newLiveShowInfo.HostUserId = TypeUtils.getJsonString(dataJsonObject, "HostUserId", "0");
        newLiveShowInfo.HostName = TypeUtils.getJsonString(dataJsonObject, "HostName", "0");
        newLiveShowInfo.HostIsV = TypeUtils.getJsonBoolean(dataJsonObject, "HostIsV", false);
        newLiveShowInfo.HostImage = TypeUtils.getJsonString(dataJsonObject, "HostImage", "0");
        newLiveShowInfo.Subscribers = TypeUtils.getJsonString(dataJsonObject, "Subscribers", "");
        //横屏竖屏设置
        if (!TextUtils.isEmpty(newLiveShowInfo.Subscribers) && "L".equalsIgnoreCase(newLiveShowInfo.Subscribers)) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (!TextUtils.isEmpty(newLiveShowInfo.Subscribers) && "P".equalsIgnoreCase(newLiveShowInfo.Subscribers)) {//竖屏
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        bitmapLoader.displayImage(newLiveShowInfo.HostImage, anchorIcon);
        anchorName.setText(newLiveShowInfo.HostName + "");
        // The time label is always cleared here.
        roomTime.setText("");

        LogUtils.println("直播地址" + newLiveShowInfo.ReplayUrl);
        if (newLiveShowInfo.HostIsV) {
            isVImageView.setVisibility(View.VISIBLE);
        } else {
            isVImageView.setVisibility(View.GONE);
        }

        // ReplayUrl may hold a comma-separated list; only the first entry is started. Any
        // exception is printed and shows no alert.
        if (!TextUtils.isEmpty(newLiveShowInfo.ReplayUrl)) {
            try {
                urls = newLiveShowInfo.ReplayUrl.split(",");
                startLive(urls[0]);//开始播放
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @UiThread
    @Override
    public void liveEnterReplayError(String error) {
        // A failed lookup shows the message and closes the screen.
        alertMessage(error);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Lifecycle resume acts only while in the playing state, so a video the user paused stays
        // paused on return.
        if (videoStatus == 0) {
            if (mLivePlayer != null) {
                mLivePlayer.resume();
            }

            if (video_view != null) {
                video_view.onResume();
            }
            if (wl != null) {
                wl.acquire();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Same guard as onResume: a user-paused player is left as it is, and its wake lock is
        // already released.
        if (videoStatus == 0) {
            if (mLivePlayer != null) {
                mLivePlayer.pause();
            }
            if (video_view != null) {
                video_view.onPause();
            }
            if (wl != null && wl.isHeld()) {
                wl.release();
            }
        }
    }


    private void startLive(String playUrl) {//开始播放
        LogUtils.println("直播地址是" + playUrl);
        if (!TextUtils.isEmpty(playUrl)) {
            // The play type follows the scheme and extension. Only the mp4 check ignores case.
            if (playUrl.startsWith("rtmp://")) {
                mPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            } else if ((playUrl.startsWith("http://") || playUrl.startsWith("https://"))) {
                if (playUrl.contains(".flv")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                } else if (playUrl.contains(".m3u8")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                } else if (playUrl.toLowerCase().contains(".mp4")) {
                    mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                } else {
                    alertMessage("播放地址有误!");
                    return;
                }
            } else {
                alertMessage("播放地址有误!");
                return;
            }

            // Render mode is set again after startPlay, so each new stream fills the screen.
            mLivePlayer.startPlay(playUrl, mPlayType);
            mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);//铺满屏幕
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the wake lock if held, stops playback and detaches the listener so no more
        // events reach this activity, then tears down the video view.
        super.onDestroy();
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        LogUtils.println("-------MyLiveShowactivtiy----onDestroy");
        mLivePlayer.stopPlay(true);
        mLivePlayer.setPlayListener(null);
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }

        if (video_view != null) {
            video_view.onDestroy();
        }

        //销毁
        video_view.onDestroy();
    }


    /**
     * 监听事件
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        // The stateBg check makes this first-begin handling run once: later begin events, such as
        // after a resume, leave the controls alone.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {  //视频开始播放
            if (stateBg.getVisibility() != View.GONE) {
                stateBg.setVisibility(View.GONE);//背景图
                masking.setVisibility(View.GONE);//中间等待遮罩
                video_icon.setVisibility(View.GONE);//暂停图
                video_stop.setVisibility(View.VISIBLE);
                play_progress.setVisibility(View.VISIBLE);
                startAutoHide();
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // At the end the player is paused and the progress bar kept visible, so the user can
            // seek or press play.
            alertMessage("视频播放结束。");
            playerStop();
            play_progress.setVisibility(View.VISIBLE);

        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {//播放失败
            // On disconnect the player is paused and isSeek is set, so the next play click seeks
            // back to the last known second.
            alertMessage("网络连接异常,请检查网络");
            playerStop();
            isSeek = true;
            play_progress.setVisibility(View.VISIBLE);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            //加载中不做处理
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Ignored while dragging. Example of the throttle: after a release at 1000 ms, an
            // event at 1300 ms is dropped and one at 1600 ms is applied, which then becomes the
            // new mark.
            if (!mStartSeek) {
                // Both values are in seconds and use the same mm:ss format as the drag label.
                lastProgress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                long curTS = System.currentTimeMillis();
                if ((Math.abs(curTS - mTrackingTouchTS) < 500)) {//500毫秒内不刷新
                    return;
                }
                mTrackingTouchTS = curTS;

                if (mSeekBar != null) {
                    mSeekBar.setProgress(lastProgress);
                }
                if (mTextStart != null)
                    mTextStart.setText(String.format("%02d:%02d", lastProgress / 60, lastProgress % 60));

                if (mTextDuration != null)
                    mTextDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));

                if (mSeekBar != null)
                    mSeekBar.setMax(duration);
            }
        } else if ((event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) || (event == TXLiveConstants.PLAY_EVT_PLAY_END)) {
            if (mTextStart != null) {
                mTextStart.setText("00:00");
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
        }
    }


    @Override
    public void onNetStatus(Bundle bundle) {

    }
}
