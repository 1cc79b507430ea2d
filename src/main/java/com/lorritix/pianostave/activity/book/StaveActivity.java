/*
 * Shows one piano score as a pager of page images that is driven by a score-timing object, with
 * MIDI playback, a metronome, audio recording, a favourite toggle and an optional synced video.
 * initView looks up the book, builds the Stave and MidiPlayer and the metronome dialog, then loads
 * the score XML and page images on a background thread; on success, xmlPrePare links the pager,
 * the handler and the player. The Stave and the metronome dialog report back through the handler,
 * which turns pages, refreshes the pager or applies a new tempo. Play goes through a three-second
 * countdown before stave.playXml starts. Recording is picked in MediaSelectDialog and timed by a
 * self-rescheduling one-second tick.
 */
package com.lorritix.pianostave.activity.book;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.piano.midifile.MidiPlayer;
import com.lorritix.piano.musicxml.MetronomePlay;
import com.lorritix.piano.musicxml.Stave;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.teacher.VideoPlayingActivity;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.bean.SaveUserData;
import com.lorritix.pianostave.bean.UserInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.database.book.WorksCollectionSQLite;
import com.lorritix.pianostave.dialog.book.MetronomeDialog;
import com.lorritix.pianostave.dialog.find.MediaSelectDialog;
import com.lorritix.pianostave.dialog.interfaces.DialogButtonOnClick;
import com.lorritix.pianostave.recordvideo.MediaRecorderManager;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.FileManage;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.views.popup.CapionPopup;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 曲谱演示页
 */
@EActivity(R.layout.activity_stave)
public class StaveActivity extends BaseActivity implements MetronomePlay,DialogButtonOnClick {
    /**
     * Holds one page per score image; EVENT_CALLBACK messages move it to the page the playback has
     * reached.
     */
    @ViewById(R.id.viewPagerHome)
    ViewPager viewPager;
    @Extra
    int bookId;
    @Extra
    String musicScoreId;
    @Extra
    String musicScoreName;
    /**
     * Kept equal to midiPlayer.miditempo times tempoScale; initView turns it into the metronome's
     * starting beats per minute as 60000000 / currentTempo.
     */
    private float currentTempo = 1000000;// 当前的播放实际分拍
    /**
     * Multiplier applied to the file's own tempo; it stays 1.0 until the metronome dialog sends a
     * new speed.
     */
    private float tempoScale = 1.0f;
    /**
     * Message code handed to MetronomeDialog so that its speed changes come back through the
     * handler below.
     */
    private final int SET_METRONOME = 300;// 节拍--设置节拍
    /**
     * False only while the 3-2-1 countdown runs; the play, record, video and metronome buttons and
     * the back key are all ignored during that time.
     */
    private boolean canPlaying = true;// 是否運行播放可操作
    private BookInfo bookInfo;
    private MetronomeDialog metronome;// 节拍
    /**
     * Created on the main thread, so the Stave and the metronome dialog can post to it and the UI
     * work here runs on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive when isResponseResult() is false are dropped. Codes: EVENT_CALLBACK
            // jumps to page arg1, NOTE_CALLBACK lets the stave refresh the pager, PLAY_STOP resets the
            // play icon, and SET_METRONOME changes speed.
            if(isResponseResult()){
                if (msg.what == Stave.EVENT_CALLBACK) {
                    viewPager.setCurrentItem(msg.arg1);
                    stave.setCurrentBitmap(msg.arg1);
                }else  if (msg.what == Stave.NOTE_CALLBACK) {
                    stave.upDataViewPage(viewPager, msg);
                }else if (msg.what == Stave.PLAY_STOP) {
                    midiPlay.setBackgroundResource(R.drawable.midi_play);
                } else if (msg.what == SET_METRONOME) {
                    // 节拍
                    tempoScale = (float) 60000000 / (float) msg.arg1/ midiPlayer.miditempo;
                    midiPlayer.setTempo(tempoScale);
                    currentTempo =midiPlayer.miditempo * tempoScale;
                    // Re-sends NOTE_CALLBACK so that the stave updates the pager at once with the
                    // new speed.
                    handler.sendEmptyMessage(Stave.NOTE_CALLBACK);
                }
            }
        }
    };
    private Stave stave;
    private MidiPlayer midiPlayer;// 播放midi
    @ViewById
    ImageButton midiPlay;
    private PowerManager.WakeLock mWakeLock;
    @ViewById
    ImageView collection;// 收藏
    BookSQLite bookSQLite;
    WorksCollectionSQLite mWorksCollectionSQLite;
    MusicScoreInfo musicScoreInfo;
    @ViewById
    Button staveMetronome;// 节拍器开启
    @ViewById
    ImageButton staveRecord;//  锤音
    @ViewById
    TextView recordTime;//  剩余时间
    @ViewById
    ImageView startNum;// 开始倒数
    @ViewById
    ImageButton videoButton;// 是否有同步视频
    /**
     * Re-created by refreshVideoData on every onResume with the current book and score ids.
     */
    private MediaRecorderManager recorderManager;// 锤音
    MediaSelectDialog mediaSelectDialog;// 录音选择
    private  boolean isRecordert = false;// 是否锤音
    private boolean isRecording = false;
    /**
     * Generation counter for the recording timer: each start bumps it, so a delayed tick left over
     * from an earlier recording no longer matches and stops.
     */
    int calculationProgressCount;
    private Animation numAnimation;
    private CapionPopup startCapionPopup;// 开始引导
    private CapionPopup endCapionPopup;// 结束引导
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created instance closes itself instead of restoring its state, so a score is only
        // ever opened from a fresh launch with its extras.
        if (savedInstanceState != null) {
            finish();
        } else {
            // 保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    @Override
    @AfterViews
    public void initView() {
        // 获取管理器
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // 实例化而来
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        // Without a score id no file path can be built, so the screen closes before any database
        // or player object is created.
        if (musicScoreId == null || "".equals(musicScoreId)) {
            // 参数传递失败
            alertMessage("文件打开失败!");
            finish();
        } else {
            /** 查询专辑信息 *****/
            bookSQLite = new BookSQLite();
            bookInfo = bookSQLite.queryBookInfo(bookId);
            if (bookInfo == null) {
                alertMessage("曲谱信息获取失败！");
                finish();
            } else {
                /**** 寻谱 *****/
                stave = new Stave(StaveActivity.this);
                /**** 音符播放 ****/
                midiPlayer = new MidiPlayer(StaveActivity.this,bookInfo.localUri + bookInfo.accountid+ "/"  + bookInfo.bookID+ "/"+ musicScoreId + ".mid",PianoApp_.getInstance().defaultBookPath, stave);
                // Read right after construction because miditempo comes from the loaded MIDI file
                // and seeds the metronome's speed below.
                currentTempo =  midiPlayer.miditempo * tempoScale;
                initData();
                mWorksCollectionSQLite = new WorksCollectionSQLite();
                /***** 查询是否收藏 *******/
                musicScoreInfo = mWorksCollectionSQLite.queryMusicScoreInfo(bookInfo.bookID, musicScoreId);
                /*****  创建节拍器  **********/
                metronome = new MetronomeDialog(StaveActivity.this, handler, SET_METRONOME, (int) (60000000 / currentTempo));
                // The play position is reset and touch is enabled before loading, so the stave
                // starts at time 0 when xmlPrePare runs.
                stave.playTime = 0;
                stave.setTouch(true);
                // Must come last: threadLoadData and xmlPrePare use the stave, midiPlayer and
                // handler set up above.
                loadData();
            }
        }
    }
    /*****
     * 载入谱子
     */
    private void loadData() {
        showLoadDataProgressDialog();
        threadLoadData();
    }

    /***
     * 初始化数据
     */
    private void initData(){
        numAnimation = AnimationUtils.loadAnimation(StaveActivity.this,R.anim.shrink_from_centre);
        // The start guide is shown only while its flag in shared preferences is unset;
        // showStartCapionPopup sets that flag, so the guide appears once per install.
        if(!AppSharePreference.getRecordStart()) {
            showStartCapionPopup();
        }
    }
    /**
     * 设置数据
     */
    public void refreshVideoData(){
        UserInfo userInfo =  SaveUserData.getUserInfo();
        boolean hasOpen =false;
        // The video button is shown only if the user's pList contains this book id as a string and
        // the book is marked HasDown; a null pList counts as not opened.
        if(userInfo.pList!=null) {
            for(int i=0;i<userInfo.pList.length;i++) {
                if (userInfo.pList[i].equals(String.valueOf(bookInfo.bookID)) ){
                    hasOpen = true;
                }
            }
        }

        recorderManager=new MediaRecorderManager(this,0,musicScoreName,String.valueOf(bookInfo.bookID),musicScoreId,staveRecord);
        if(bookInfo.HasDown && hasOpen){
            videoButton.setVisibility(View.VISIBLE);
        }else{
            videoButton.setVisibility(View.INVISIBLE);
        }
    }

    @Background
    protected void threadLoadData() {
        try{
            String code = AppSharePreference.getOldVerCode();
            // When the stored version code is empty or below 20, the file named "sf" under the
            // default book path is deleted, and the code is then stored as "32" so this runs once;
            // a parse failure is swallowed and loading goes on.
            if("".equals(code) || Integer.parseInt(code)<20) {
                File SFfile = new File(PianoApp_.getInstance().defaultBookPath + "sf");
                if (SFfile != null && SFfile.exists()) {
                    SFfile.delete();
                }
            }
            AppSharePreference.storeOldVerCode(String.valueOf(32));
        }catch (Exception ex){}
        try {
            // The XML and page images use the same folder as the MIDI file, with images read under
            // the "PIC_" + musicScoreId prefix; any exception from either goes to uiLoadDataError.
            stave.initXML(StaveActivity.this, bookInfo.localUri + bookInfo.accountid+ "/"+ bookInfo.bookID + "/"  + musicScoreId + ".xml");
            stave.initBitmap(bookInfo.localUri + bookInfo.accountid + "/" + bookInfo.bookID + "/PIC_"+ musicScoreId);
            uiLoadDataSuccess();
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            uiLoadDataError(e.getMessage());
        }
    }

    @UiThread
    protected void uiLoadDataSuccess() {
        cancelLoadDataProgressDialog();
        // 数据载入成功后配置音符层与图片层的关系
        stave.xmlPrePare(viewPager, handler,midiPlayer);
    }

    @UiThread
    protected void uiLoadDataError(String error) {
        cancelLoadDataProgressDialog();
        // A missing or broken score ends the screen; the message asks the user to delete and
        // download the book again and appends the exception text.
        alertMessage("谱子不存在!请删除重下书本！（" + error + "）");
        finish();
    }

    // 播放midi
    @Click(R.id.midiPlay)
    public void midiPlayClick() {
        MobclickAgent.onEvent(this, "StaveDetail", "midiPlay");
        if (canPlaying && !isRecordert) {
            // The code treats playstate 2 as playing: any other state starts the countdown, and 2
            // stops playback.
            if (midiPlayer.playstate != 2) {
                //开始演奏
                beginPay();
            } else {
                //停止
                stopPay();
            }
        }
    }

    // 锤音
    @Click(R.id.staveRecord)
    public void staveRecordClick() {
        MobclickAgent.onEvent(this, "StaveDetail", "staveRecord");
        if (canPlaying) {
            // With no recording running, any playback and metronome sound is stopped first and the
            // source dialog is shown; its choice returns through buttonOnClick. A second tap while
            // recording ends the recording.
            if (!isRecordert&&!isRecording) {
                if (midiPlayer != null) {
                    if (midiPlayer.playstate == 2) {
                        midiPlayer.playstate = 3;
                        midiPlayer.stopSound();
                        if(metronome.isSoundPlaying){
                            metronome.isSoundPlaying=false;
                        }
                    }
                }
                if(metronome.isSondOn){
                    metronome.isSondOn(false);
                }
                if(mediaSelectDialog==null){
                    mediaSelectDialog=new MediaSelectDialog(this,this,musicScoreName,String.valueOf(bookInfo.bookID),musicScoreId,true);
                }
                mediaSelectDialog.show();
            }else{
                if(isRecordert) {
                    isRecordert = false;
                    recordTime.setVisibility(View.GONE);
                    staveRecord.setImageResource(R.drawable.stave_record);
                    // Recordings shorter than 10 ticks of the one-second timer are discarded with
                    // a "too short" message; longer ones are saved with their formatted length.
                    if(recorderTime>=10) {
                        recorderManager.stopMediaRecorder(MyDateTime.getSurplusTimeNoCN("" + recorderTime));
                        recordTime.setVisibility(View.GONE);
                        staveRecord.setImageResource(R.drawable.stave_record);
                    }else{
                        recorderManager.stopRecoderNoSave();
                        staveRecord.setImageResource(R.drawable.stave_record);
                        alertMessage("录音时间太短!");
                    }
                    recorderTime=0;
                }
            }
        }
    }

    //  video
    @Click(R.id.videoButton)
    public void videoButtonClick() {
        MobclickAgent.onEvent(this, "StaveDetail", "videoButton");
        if (canPlaying && !isRecordert) {
            // Playback is stopped before leaving for the video screen, so the MIDI does not keep
            // sounding underneath it.
            if(midiPlayer.playstate == 2) {
                midiPlayer.playstate = 3;
                midiPlayer.stopSound();
                if(metronome.isSoundPlaying){
                    metronome.isSoundPlaying=false;
                }
            }
            String source=bookInfo.localUri + bookInfo.accountid + "/" + bookInfo.bookID + "/" + musicScoreId + ".mp4";
            File file=new File(source);
            // If the mp4 is not unpacked yet, the book's video zip is extracted in the background
            // and the player is opened from unVideoZipSuccess.
            if(file.exists()){
                Intent intent = new Intent(StaveActivity.this, VideoPlayingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // 发送传递的uri
                intent.setData(Uri.parse(source));
                startActivity(intent);
            }else{
                showOperatingProgressDialog();
                unVideoZip();
            }
        }
    }
    // 解压
    @Background
    public void unVideoZip(){
        File zipFile = null;
        try{
            // The archive is looked up as localUri + bookID + "video.zip", while it is extracted
            // into localUri + accountid/bookID.
            zipFile = new File(bookInfo.localUri + bookInfo.bookID + "video.zip");
            if(zipFile.exists()){
                FileManage.upZipFile(zipFile, bookInfo.localUri + bookInfo.accountid+ "/"+ bookInfo.bookID);
                unVideoZipSuccess();
                try{
                    zipFile.delete();
                }catch (Exception ex){
                    ErrorUtils.outErrorLog(ex);
                }
            }else{
                unVideoZipError("文件不存在!");
            }
        }catch (Exception e){
            // On any extraction error the partial zip is deleted and the error is passed to
            // unVideoZipError, which marks the video as not downloaded.
            try {
                if(zipFile != null && zipFile.exists()) {
                    zipFile.delete();
                }
            }catch(Exception ex){
                ErrorUtils.outErrorLog(ex);
            }
            unVideoZipError(ErrorUtils.unBookError(e));
        }
    }

    @UiThread
    public void unVideoZipSuccess(){
        // The mp4 is checked again, so the video screen opens only if the archive really contained
        // this score's video.
        if(isResponseResult()){
            cancelOperatingProgressDialog();
            String source=bookInfo.localUri + bookInfo.accountid + "/" + bookInfo.bookID + "/" + musicScoreId + ".mp4";
            File file=new File(source);
            if(file.exists()){
                Intent intent = new Intent(StaveActivity.this, VideoPlayingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // 发送传递的uri
                intent.setData(Uri.parse(source));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the wake lock, the metronome, both database handles, the player, any dialogs
        // and popups, and drops an unsaved recording, all before the base class tears down.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if(metronome!=null){
            metronome.cancelDialog();
            metronome.release();
        }
        if(bookSQLite!=null){
            bookSQLite.closeTab();
        }
        if(mWorksCollectionSQLite!=null){
            mWorksCollectionSQLite.closeTab();
        }
        if (midiPlayer != null) {
            // Playstate is set to 3 before release and stopSound, so playback code sees a stopped
            // state while the player is shut down.
            midiPlayer.playstate = 3;
            midiPlayer.release();
            midiPlayer.stopSound();
        }
        if(mediaSelectDialog!=null&& mediaSelectDialog.isShowing()){
            mediaSelectDialog.cancel();
        }
        if(startCapionPopup!=null && startCapionPopup.isShowing()){
            startCapionPopup.dismiss();
        }
        if(endCapionPopup!=null && endCapionPopup.isShowing()){
            endCapionPopup.dismiss();
        }
        if(recorderManager!=null) {
            recorderManager.stopRecoderNoSave();
        }
        super.onDestroy();
    }

    @UiThread
    public void unVideoZipError(String error){
        if(isResponseResult()) {
            // The book is marked as having no video and saved, so refreshVideoData hides the video
            // button until the book is downloaded again.
            bookInfo.HasDown=false;
            bookSQLite.updateTitle(bookInfo);
            refreshVideoData();
            cancelOperatingProgressDialog();
            alertMessage(error);
        }
    }
    // 收藏
    @Click(R.id.collection)
    public void collectionClick() {
        // A null musicScoreInfo means not in favourites: a tap builds a record from the book and
        // score data and inserts it; otherwise the row is deleted and the field cleared, so the
        // field always matches the icon.
        if (musicScoreInfo == null) {
            musicScoreInfo = new MusicScoreInfo();
            musicScoreInfo.bookId = bookInfo.bookID;
            musicScoreInfo.bookName = bookInfo.bookName;
            musicScoreInfo.bookImg = bookInfo.bookImg;
            musicScoreInfo.staffID = musicScoreId;
            musicScoreInfo.staffName = musicScoreName;
            mWorksCollectionSQLite.insertMusic(musicScoreInfo);
            collection.setImageResource(R.mipmap.music_detail_collect);
        } else {
            collection.setImageResource(R.mipmap.music_detail_no_collect);
            mWorksCollectionSQLite.delete(bookInfo.bookID, musicScoreId);
            musicScoreInfo = null;
        }
    }

    // 节拍器
    @Click(R.id.staveMetronome)
    public void staveMetronomeClick() {

        if (canPlaying && !isRecordert) {
            if (metronome != null) {
                metronome.showDialog();
            }
        }
    }

    @Override
    public void playMetronome() {
        // 打开节拍器
        if (metronome.isSondOn && stave.xmlTime % 256 >= 0 && midiPlayer.playstate == 2 && stave.xmlTime % 256 < stave.duration) {
            metronome.isSoundPlaying = false;
            metronome.soundPlay();
        }
    }
    // 设置midiPlay图标
    private void beginPay() {
        if(metronome.isSoundPlaying){
            metronome.isSoundPlaying=false;
        }
        canPlaying = false;
        midiPlay.setBackgroundResource(R.drawable.midi_pause);
        midiPlayer.playstate = 2;
        // payAnimation2(3) shows "3" at once but does not schedule the next step, so
        // payAnimation(3) does: after 1 s it shows "2", then "1", and at 0 it calls pay, about 3 s
        // in all.
        payAnimation2(3);
        payAnimation(3);
    }
    // 演奏倒计时
    @UiThread(delay = 1000)
    protected void payAnimation(int count){
        payAnimation2(count-1);
    }

    /**
     * Each step first checks isResponseResult, so a countdown still pending after the screen is
     * gone does nothing.
     */
    private  void payAnimation2(int count){
        if(isResponseResult()) {
            if (count == 3) {
                startNum.setBackgroundResource(R.mipmap.num_3);
                startAnimation();
            } else {
                if (count == 2) {
                    startNum.setBackgroundResource(R.mipmap.num_2);
                    startAnimation();
                } else if (count == 1) {
                    startNum.setBackgroundResource(R.mipmap.num_1);
                    startAnimation();
                } else if (count == 0) {
                    startNum.setVisibility(View.INVISIBLE);
                    pay();
                    return;
                }
                // Schedules the next digit one second later through the delayed payAnimation,
                // which calls back here with count - 1.
                payAnimation(count);
            }
        }
    }

    // 数字动画
    public void startAnimation(){
        startNum.setVisibility(View.VISIBLE);
        numAnimation.setDuration(1000);
        startNum.startAnimation(numAnimation);
    }

    // 播放
    public void pay() {
        // The buttons are unlocked even when playback is skipped; playstate 4, set by onStop
        // during the countdown, stops the score from starting after the screen is hidden.
        canPlaying = true;
        if (midiPlayer.playstate != 4) {
            midiPlayer.playstate = 2;
            // Recomputed so that a speed change made before the countdown ended is in effect when
            // playXml starts.
            currentTempo =midiPlayer.miditempo * tempoScale;
            stave.playXml(StaveActivity.this);
        }
    }

    // 设置midiPlay图标
    private void stopPay() {
        // Also turns the metronome sound off, so the next play starts without it until the user
        // switches it back on.
        midiPlay.setBackgroundResource(R.drawable.midi_play);
        midiPlayer.playstate = 3;
        midiPlayer.stopSound();
        metronome.isSondOn(false);
        canPlaying = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshVideoData();
        if (musicScoreInfo == null) {
            collection.setImageResource(R.mipmap.music_detail_no_collect);
        } else {
            collection.setImageResource(R.mipmap.music_detail_collect);
        }
        // Acquired here and released in onPause, so the screen-bright lock is held only while the
        // screen is in the foreground.
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        // Leaving the screen ends any recording: at 10 s or more it is saved, shorter ones are
        // discarded without a message, and the timer count is reset.
        if(isRecordert){
                isRecordert = false;
                recordTime.setVisibility(View.GONE);
                if(recorderTime>=10) {
                    recorderManager.stopMediaRecorder(MyDateTime.getSurplusTimeNoCN("" + recorderTime));
                    staveRecord.setImageResource(R.drawable.stave_record);
                }else{
                    recordTime.setVisibility(View.GONE);
                    staveRecord.setImageResource(R.drawable.stave_record);
                    recorderManager.stopRecoderNoSave();
                }
                recorderTime=0;
        }
    }

    @Override
    protected void onStop() {
        try {
            if (midiPlayer != null) {
                // Stops sound only if playing, then sets playstate 4, which pay checks to avoid
                // starting after a countdown that ends in the background.
                if (midiPlayer.playstate == 2) {
                    midiPlayer.stopSound();
                }
                midiPlay.setBackgroundResource(R.drawable.midi_play);
            }
            midiPlayer.playstate = 4 ;
            metronome.isSoundPlaying=false;
            metronome.isSondOn(false);
            isRecordert = false;
            super.onStop();
        } catch (Exception ex) {
            LogUtils.outException(ex);
        }
    }
    @Override
    public void onBackPressed() {
        try {
            // Back is ignored during the countdown; while recording it only ends the recording,
            // and only otherwise does it close the screen and stop the player.
            if (canPlaying) {
                if (isRecordert){
                    isRecordert=false;
                    recordTime.setVisibility(View.GONE);
                    if(recorderTime>=10) {
                        recorderManager.stopMediaRecorder(MyDateTime.getSurplusTimeNoCN("" + recorderTime));
                        recordTime.setVisibility(View.GONE);
                        staveRecord.setImageResource(R.drawable.stave_record);
                    }else{
                        recorderManager.stopRecoderNoSave();
                        staveRecord.setImageResource(R.drawable.stave_record);
                        alertMessage("录音时间太短!");
                    }
                    recorderTime=0;
                }else{
                    super.onBackPressed();
                    // 停止声音
                    if (midiPlayer != null) {
                        midiPlayer.release();
                        midiPlayer.playstate = 3;
                        midiPlayer.stopSound();
                    }
                }
            }
        } catch (Exception ex) {
            LogUtils.outException(ex);
        }
    }

    @Override
    public void buttonOnClick(String content) {
        // The end guide is shown once, and only after the start guide has been shown; its flag is
        // stored right after showing.
        if (!AppSharePreference.getRecordEnd() && AppSharePreference.getRecordStart()) {
            if (endCapionPopup == null) {
                endCapionPopup = new CapionPopup(this, R.mipmap.capion_record_end,CapionPopup.ANIM_GROW_FROM_CENTER,1);
            }
            endCapionPopup.show(staveRecord);
            AppSharePreference.storeRecordEnd(true);
        }
        // The recording UI is switched on only if the recorder really started; the counter wraps
        // past 9999 to 0, so the generation check keeps working.
        if (recorderManager.startMediaRecorder()) {
            isRecordert = true;
            recordTime.setVisibility(View.VISIBLE);
            staveRecord.setImageResource(R.mipmap.stave_record_press);
            calculationProgressCount++;
            if (calculationProgressCount > 9999) {
                calculationProgressCount = 0;
            }
            staveRecordTime(calculationProgressCount);
            recordTime.setText(MyDateTime.getSurplusTimeNoCN("" + recorderTime));
        }
    }
    // 倒计时
    private int recorderTime =0 ;
    @UiThread(delay = 1000)
    public void staveRecordTime(int calculationProgressCount){
        // A tick runs only if the screen is live, its generation matches the current one,
        // recording is on and fewer than 300 s have passed; otherwise the timer chain stops.
        if(isResponseResult() && this.calculationProgressCount == calculationProgressCount && isRecordert &&recorderTime<300){
            recorderTime++;
            recordTime.setText(MyDateTime.getSurplusTimeNoCN(String.valueOf(recorderTime)));
            // At 300 ticks (5 minutes) the recording is saved and the UI reset; otherwise the next
            // tick is scheduled one second later.
            if(recorderTime>=300) {//5分钟后终止
                recorderManager.stopMediaRecorder(MyDateTime.getSurplusTimeNoCN(""+recorderTime));
                isRecordert = false;
                recorderTime = 0;
                recordTime.setVisibility(View.GONE);
                staveRecord.setImageResource(R.drawable.stave_record);
            }else{
                staveRecordTime(calculationProgressCount);
            }
        }
    }

    @UiThread(delay = 200)
    public void showStartCapionPopup(){
        // The popup is built, and the "start guide shown" flag stored, only on the first call;
        // later calls re-show the same popup over the record button.
        if(startCapionPopup==null){
            startCapionPopup = new CapionPopup(this, R.mipmap.capion_record_start,CapionPopup.ANIM_GROW_FROM_CENTER,1);
            AppSharePreference.storeRecordStart(true);
        }
        startCapionPopup.show(staveRecord);
    }
}
