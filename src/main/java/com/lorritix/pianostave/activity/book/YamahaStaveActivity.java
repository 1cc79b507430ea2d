/*
 * Shows a downloaded piano score, plays its MIDI file through a soundfont, and can compare notes
 * played on a USB digital piano against the score to give a star rating. initView reads the book
 * record, builds the Stave and MidiPlayer, derives timing values and sets up the metronome, USB
 * manager and recorder. It then parses the score XML and page bitmaps on a background thread
 * before preparing the pager on the UI thread. One Handler receives events from the Stave,
 * metronome dialog and USB manager and dispatches them by message code. The flags canPlaying,
 * isRecordert, connectState and closePiano are shared by the click handlers and decide which
 * actions a tap may start.
 */
package com.lorritix.pianostave.activity.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.piano.midifile.EventListen;
import com.lorritix.piano.midifile.MidiPlayer;
import com.lorritix.piano.musicxml.MetronomePlay;
import com.lorritix.piano.musicxml.Stave;
import com.lorritix.piano.musicxml.att.NoteEvent;
import com.lorritix.piano.musicxml.draw.MeasureSymbol;
import com.lorritix.piano.usb.USBManager;
import com.lorritix.piano.usb.UsbNote;
import com.lorritix.piano.usb.UsbNoteContrast;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.dialog.book.MetronomeDialog;
import com.lorritix.pianostave.dialog.book.MoreChooseDialog;
import com.lorritix.pianostave.dialog.book.PianoConnectSuccessDialog;
import com.lorritix.pianostave.dialog.book.PianoConnectfailDialog;
import com.lorritix.pianostave.dialog.book.SelectAudioQualityDialog;
import com.lorritix.pianostave.dialog.find.MediaSelectDialog;
import com.lorritix.pianostave.dialog.interfaces.DialogButtonOnClick;
import com.lorritix.pianostave.recordvideo.MediaRecorderManager;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.views.popup.CapionPopup;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Implements MetronomePlay so the Stave can call playMetronome during playback,
 * MoreChooseDialog.DialogMoreOnClick for the options menu, and DialogButtonOnClick, whose
 * buttonOnClick starts a recording.
 */
@EActivity(R.layout.activity_yamaha_stave)
public class YamahaStaveActivity extends BaseActivity implements MetronomePlay, MoreChooseDialog.DialogMoreOnClick, DialogButtonOnClick {
    private static final String CLASS_LABEL = "YamahaStaveActivity";
    @ViewById(R.id.more)
    ImageButton ibMore;
    @ViewById
    ImageButton midiPlay;
    @Extra
    String musicScoreId;
    @Extra
    String musicScoreName;
    @Extra
    BookInfo bookInfo;
    @Extra
    int bookId;
    BookSQLite bookSQLite;
    @ViewById(R.id.viewPagerHome)
    ViewPager viewPager;
    private Stave stave;
    private MidiPlayer midiPlayer;
    /**
     * Tempo in the same unit as midiPlayer.miditempo, scaled by tempoScale; 6e7 divided by it
     * gives beats per minute, e.g. 500000 gives 120 and the initial 1e6 gives 60.
     */
    private float currentTempo = 1e6f;
    /**
     * Multiplier on midiPlayer.miditempo set from the metronome dialog; a value above 1 makes each
     * beat longer and the playback slower.
     */
    private float tempoScale = 1.0f;
    /**
     * False from beginPay until pay runs after the countdown, so play, metronome, piano switch,
     * record and back are ignored during that second.
     */
    private boolean canPlaying = true;
    private MetronomeDialog metronome;
    private boolean isRegisterReceiver = false;
    private PowerManager.WakeLock mWakeLock;//屏幕唤醒锁
    @ViewById
    TextView recordTime;
    @ViewById
    ImageButton staveRecord;
    private MediaRecorderManager recorderManager;
    private Animation numAnimation;
    @ViewById(R.id.iv_connect_state)
    ImageButton mIBConnectState;
    @ViewById(R.id.pianoSwitch)
    ImageButton mPianoSwitch;
    PianoConnectSuccessDialog pianoConnectSuccessDialog;
    PianoConnectfailDialog pianoConnectfailDialog;
    SelectAudioQualityDialog selectAudioQualityDialog;
    MoreChooseDialog moreChooseDialog;
    private SreenOrientationListener mSreenOrientationListener;
    /**
     * Message codes compared in handleMessage; SET_METRONOME is passed to MetronomeDialog so its
     * tempo changes come back through the same handler.
     */
    private final int XML_IS_READY = 100;
    private final int XML_IS_ERROR = 101;
    private final int SET_METRONOME = 300;
    private final int DEVICE_ATTACHED = 3000;
    private final int DEVICE_DETACHED = 3001;
    private final int MIDI_ON = 3002;
    private final int MIDI_OFF = 3003;
    /**
     * When true, initData creates the USB manager and both note maps, and NOTE_CALLBACK builds
     * score notes for comparison.
     */
    private boolean needUsb = true;
    /**
     * Counts key presses so each press gets its own usbNotes key; key maps a pitch to the index of
     * its latest press.
     */
    private int index = 0;
    private HashMap<String, String> key;
    @ViewById(R.id.startNum)
    ImageView startNum;
    /**
     * Generation number for the recording timer; each new recording increments it so delayed ticks
     * from an earlier recording stop rescheduling. It wraps to 0 after 9999.
     */
    int calculationProgressCount;
    private CapionPopup startCapionPopup;
    private CapionPopup endCapionPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance is closed instead of rebuilt, so the score, player and recorder are
        // only ever created from fresh extras.
        if (savedInstanceState != null) {
            finish();
        } else {
            //获取屏幕默认方向
            int orientation = getWindowManager().getDefaultDisplay().getRotation();
            // Only ROTATION_0 and ROTATION_180 lock an orientation here; a landscape rotation
            // leaves the requested orientation unchanged until the orientation listener acts.
            switch (orientation) {
                // 竖屏
                case Surface.ROTATION_0:
                    // 请求以竖屏显示
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                // 倒置竖屏
                case Surface.ROTATION_180:
                    // 请求以倒置竖屏显示
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
            }
        }
    }

    @Override
    @AfterViews
    protected void initView() {
        key = new HashMap<String, String>();
        sfPath = PianoApp_.getInstance().bookPath + "soundfont/";
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
        mSreenOrientationListener = new SreenOrientationListener(this);
        // A null or empty musicScoreId closes the activity, since every file path below is built
        // from it.
        if (musicScoreId != null && !"".equals(musicScoreId)) {
            bookSQLite = new BookSQLite();
            // The database record replaces any bookInfo extra; without a matching record the
            // activity finishes before creating the Stave or player.
            bookInfo = bookSQLite.queryBookInfo(AppSharePreference.getAccountid(), bookId);
            if (bookInfo == null) {
                alertMessage("曲谱信息获取失败！");
                finish();
            } else {
                stave = new Stave(this);
                stave.needContrast(true);
                // The MIDI file sits in localUri + accountid/bookID/, the same folder
                // threadLoadData reads the .xml and the PIC_ bitmaps from.
                midiPlayer = new MidiPlayer(this, bookInfo.localUri + bookInfo.accountid + "/" + bookInfo.bookID + "/" + musicScoreId + ".mid",
                        PianoApp_.getInstance().defaultBookPath, stave);

                // Score durations run 256 units per beat, so units times currentTempo divided by
                // 256000 gives milliseconds. The cast applies to currentTempo alone, then integer
                // maths follows: with 500000, delayTime is 96000000 / 256000 = 375 and lastTime is
                // 50000000 / 256000 = 195.
                currentTempo = midiPlayer.miditempo * tempoScale;
                UsbNoteContrast.delayTime = (int) currentTempo * 192 / 256000;
                UsbNoteContrast.lastTime = (int) currentTempo * 100 / 256000;
                // initData needs currentTempo for the metronome's starting value, so it must
                // follow the tempo lines; loadData comes last and starts the background parse.
                initData();
                super.initView();
                // The start caption is shown only until showStartCapionPopup stores the flag the
                // first time.
                if (!AppSharePreference.getRecordStart()) {
                    showStartCapionPopup();
                }
                loadData();
            }
        } else {
            alertMessage("文件打开失败!");
            finish();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The progress dialog opened here is closed by whichever of uiLoadDataSuccess or
        // uiLoadDataError runs.
        showLoadDataProgressDialog();
        threadLoadData();
    }

    private void initData() {
        numAnimation = AnimationUtils.loadAnimation(this, R.anim.shrink_from_centre);
        // Starting beats per minute is 6e7 / currentTempo, e.g. 6e7 / 500000 = 120.
        metronome = new MetronomeDialog(this, handler, SET_METRONOME, (int) (6e7f / currentTempo));
        if (needUsb) {
            //设置USB事件监听
            usbManager = new USBManager();
            usbManager.onCreate(this, handler);
            usbNotes = new HashMap<>();
            xmlNotes = new HashMap<>();
        }
        recorderManager = new MediaRecorderManager(this, 0, musicScoreName, String.valueOf(bookInfo.bookID), musicScoreId, staveRecord);
        // A playTime of zero marks the start of the piece, which beginPay uses to reset note
        // comparison.
        stave.playTime = 0;
        // Loading the soundfont here means the first tap on play can start at once; if no
        // soundfont exists the download dialog opens.
        loadingSf();
    }

    /**
     * Runs off the UI thread through AndroidAnnotations; any exception while reading the XML or
     * bitmaps is logged and reported through uiLoadDataError, which closes the activity.
     */
    @Background
    protected void threadLoadData() {
        try {
            stave.initXML(this, bookInfo.localUri + bookInfo.accountid + "/" + bookInfo.bookID + "/" + musicScoreId + ".xml");
            stave.initBitmap(bookInfo.localUri + bookInfo.accountid + "/" + bookInfo.bookID + "/PIC_" + musicScoreId);
            uiLoadDataSuccess();
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
            uiLoadDataError(e.getMessage());
        }
    }

    @UiThread
    protected void uiLoadDataSuccess() {
        cancelLoadDataProgressDialog();
        // Hands the pager, handler and player to the Stave, which then reports pages and notes
        // back through handleMessage.
        stave.xmlPrePare(viewPager, handler, midiPlayer);
    }

    @UiThread
    protected void uiLoadDataError(String error) {
        cancelLoadDataProgressDialog();
        alertMessage("谱子不存在!请删除重下书本！（" + error + "）");
        finish();
    }

    /**
     * Taps are ignored while a countdown or recording is running. Without a loaded soundfont the
     * tap only retries loadingSf; otherwise it toggles between playing (playstate 2) and paused.
     */
    @Click(R.id.midiPlay)
    public void midiPlayClick() {
        //点击播放声音如果没有加载音色库，重新加载
        if (canPlaying && !isRecordert) {
            //当前没有音色库则加载

            if (!hasLoadingSF) {
                loadingSf();
                canPlaying = true;
            } else {

                if (midiPlayer.playstate != 2) {
                    beginPay();
                } else {
                    stopPay();
                }
            }
        }
    }

    /**
     * Sets playstate to 2 at once so a second tap during the countdown pauses; the Stave starts
     * only when pay runs one second later.
     */
    private void beginPay() {
        if (metronome.isSoundPlaying) {
            metronome.isSoundPlaying = false;
        }
        canPlaying = false;
        midiPlay.setBackgroundResource(R.drawable.midi_pause);
        midiPlayer.playstate = 2;
        // Only at the start of the piece are the comparison totals and both note maps cleared, so
        // a resumed pause keeps the running score.
        if (stave.playTime < 0.001) {
            UsbNoteContrast.reset(stave);
            usbNotes.clear();
            xmlNotes.clear();
        }
        payAnimation();
        pay2();
    }

    private void payAnimation() {
        startNum.setBackgroundResource(R.mipmap.num_go);
        startAnimation();
    }

    /**
     * Runs on the UI thread 1000 ms after the call, matching the countdown animation length, and
     * only proceeds when isResponseResult() returns true.
     */
    @UiThread(delay = 1000)
    public void pay2() {
        if (isResponseResult()) {
            startNum.setVisibility(View.INVISIBLE);
            pay();
        }
    }

    public void startAnimation() {
        startNum.setVisibility(View.VISIBLE);
        numAnimation.setDuration(1000);
        startNum.startAnimation(numAnimation);
    }

    /**
     * playstate 4 is set in onStop, so a countdown that ends after the activity stopped does not
     * start the Stave.
     */
    public void pay(){
        canPlaying = true;
        if (midiPlayer.playstate!=4) {
            midiPlayer.playstate = 2;
            stave.setTouch(true);
            // Recomputed because the metronome dialog may have changed tempoScale since the last
            // play.
            currentTempo = midiPlayer.miditempo * tempoScale;
            stave.playXml(YamahaStaveActivity.this);
        }
    }

    /**
     * Ticks only near the start of each 256-unit beat: with duration 32, xmlTime 512 gives
     * remainder 0 and ticks, while 600 gives 88 and stays silent. The >= 0 test excludes negative
     * remainders.
     */
    @Override
    public void playMetronome() {
        if (metronome.isSondOn && stave.xmlTime % 256 >= 0 && midiPlayer.playstate == 2 && (stave.xmlTime % 256) < stave.duration) {
            metronome.isSoundPlaying = false;
            metronome.soundPlay();
        }
    }

    /**
     * playstate 3 marks a pause; stave.playTime is left as is, so the next beginPay continues
     * without resetting comparison.
     */
    private void stopPay() {
        midiPlay.setBackgroundResource(R.drawable.midi_play);
        midiPlayer.playstate = 3;
        midiPlayer.stopSound();
        metronome.isSondOn( false);
        canPlaying = true;
    }

    /**
     * Every resource is null-checked because initView can finish the activity before creating the
     * player, metronome, USB manager or recorder.
     */
    @Override
    protected void onDestroy(){
        if (pianoConnectSuccessDialog != null && pianoConnectSuccessDialog.isShowing())
            pianoConnectSuccessDialog.cancel();
        if (pianoConnectfailDialog != null && pianoConnectfailDialog.isShowing())
            pianoConnectfailDialog.cancel();
        if (selectAudioQualityDialog != null && selectAudioQualityDialog.isShowing())
            selectAudioQualityDialog.cancel();
        if (moreChooseDialog != null && moreChooseDialog.isShowing())
            moreChooseDialog.cancel();
        if (metronome != null) {
            metronome.cancelDialog();
        }
        if (bookSQLite != null) {
            bookSQLite.closeTab();
        }
        if (usbManager != null) {
            usbManager.onDestroy();
        }
        // The lock is nulled only when it was held; an unheld lock keeps its reference.
        if (mWakeLock != null) {
            //取消屏幕常亮
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
                mWakeLock = null;
            }
        }

        if (midiPlayer != null) {
            midiPlayer.release();
            midiPlayer.playstate = 3;
            midiPlayer.stopSound();
        }
        if (mediaSelectDialog != null && mediaSelectDialog.isShowing()) {
            mediaSelectDialog.cancel();
        }
        if (startCapionPopup != null && startCapionPopup.isShowing()) {
            startCapionPopup.dismiss();
        }
        if (endCapionPopup != null && endCapionPopup.isShowing()) {
            endCapionPopup.dismiss();
        }
        // A recording still open at destroy time is discarded, not saved.
        if (recorderManager != null) {
            recorderManager.stopRecoderNoSave();
        }
        super.onDestroy();
    }

    /**
     * Called by SreenOrientationListener to lock normal portrait.
     */
    public void setOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Called by SreenOrientationListener to lock upside-down portrait.
     */
    public void setOrientation1() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
    }

    /**
     * Receives device tilt in degrees from 0 to 359 while enabled between onResume and onPause.
     */
    class SreenOrientationListener extends OrientationEventListener {

        public SreenOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {

            // Angles from 351 through 9 lock portrait. Among the rest the combined test passes
            // only for 171 to 189, locking reverse portrait; 180 flips the screen, 90 changes
            // nothing, 355 restores portrait.
            if (orientation != ORIENTATION_UNKNOWN) {
                if ((orientation <= 350 && orientation >= 10)) {
                    // 倒置竖屏
                    if ((orientation <= 80 || orientation >= 100) && (orientation > 170 && orientation < 190)) {
                        setOrientation1();
                    }
                } else {
                    // 竖屏
                    setOrientation();
                }

            }
        }

    }

    /**
     * Called from MoreChooseDialog; the metronome dialog cannot open during a countdown or
     * recording.
     */
    @Override
    public void metronomeOnClick() {
        if (canPlaying && !isRecordert) {
            metronome.showDialog();
        }
    }

    @Override
    public void teachingVedioOnClick() {
        alertMessage("没有视频");
    }

    /**
     * The content argument is not used. If the start caption was seen and the end caption not yet,
     * the end caption is shown once beside the record button and its flag stored.
     */
    @Override
    public void buttonOnClick(String content) {

        if (!AppSharePreference.getRecordEnd()) {
            if (AppSharePreference.getRecordStart()) {
                if (endCapionPopup == null) {
                    endCapionPopup = new CapionPopup(this, R.mipmap.capion_record_end, CapionPopup.ANIM_GROW_FROM_CENTER, 1);
                }
                endCapionPopup.show(staveRecord);
                AppSharePreference.storeRecordEnd(true);
            }
        }
        // The UI switches to recording only when the recorder reports a start; the new generation
        // number makes any older pending ticks stop.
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

    /**
     * Seconds elapsed in the current recording, capped at 300; stopping keeps recordings of 10
     * seconds or more and discards shorter ones.
     */
    private int recorderTime = 0;
    private boolean isRecordert = false;

    /**
     * Each call runs 1000 ms after it is made and reschedules itself, so recorderTime counts
     * seconds. A tick whose count differs from calculationProgressCount ends the chain, e.g. ticks
     * carrying 3 stop once a new recording raised the count to 4.
     */
    @UiThread(delay = 1000)
    public void staveRecordTime(int count) {
        if (isResponseResult() && calculationProgressCount == count) {
            if (isRecordert && recorderTime < 300) {
                recorderTime++;
                recordTime.setText(MyDateTime.getSurplusTimeNoCN(String.valueOf(recorderTime)));
                // At 300 seconds the recording is saved and the UI reset without user action.
                if (recorderTime >= 300) {
                    recorderManager.stopMediaRecorder(MyDateTime.getSurplusTimeNoCN("" + recorderTime));
                    isRecordert = false;
                    recorderTime = 0;
                    recordTime.setVisibility(View.GONE);
                    staveRecord.setImageResource(R.drawable.stave_record);
                } else {
                    staveRecordTime(count);
                }
            }
        }
    }

    /**
     * Shown 200 ms after the call; the flag is stored when the popup is first created, so later
     * launches skip it.
     */
    @UiThread(delay = 200)
    public void showStartCapionPopup() {
        if (startCapionPopup == null) {
            startCapionPopup = new CapionPopup(this, R.mipmap.capion_record_start, CapionPopup.ANIM_GROW_FROM_CENTER, 1);
            AppSharePreference.storeRecordStart(true);
        }
        startCapionPopup.show(staveRecord);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWakeLock != null)
            mWakeLock.acquire();// 申请设备锁
        // Enabled only while resumed; onPause disables it so no orientation changes are requested
        // in the background.
        mSreenOrientationListener.enable();
    }

    /**
     * A recording in progress is ended on pause: saved at 10 seconds or more, otherwise discarded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSreenOrientationListener.disable();
        if (mWakeLock != null) {
            // 取消屏幕常亮
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        if (isRecordert) {
            isRecordert = false;
            recordTime.setVisibility(View.GONE);
            if (recorderTime >= 10) {
                recorderManager.stopMediaRecorder(MyDateTime.getSurplusTimeNoCN("" + recorderTime));
                staveRecord.setImageResource(R.drawable.stave_record);
            } else {
                recordTime.setVisibility(View.GONE);
                staveRecord.setImageResource(R.drawable.stave_record);
                recorderManager.stopRecoderNoSave();
            }
            recorderTime = 0;
        }
    }

    /**
     * Pauses sound and sets playstate 4, which blocks pay from starting playback after a
     * countdown; the metronome is switched off and the recording flag cleared. Exceptions are only
     * logged.
     */
    @Override
    protected void onStop() {
        try {
            if (midiPlayer != null) {
                if (midiPlayer.playstate == 2) {
                    midiPlayer.stopSound();
                }
                midiPlay.setBackgroundResource(R.drawable.midi_play);

            }
            midiPlayer.playstate = 4;
            metronome.isSoundPlaying = false;
            metronome.isSondOn( false);
            isRecordert = false;
            super.onStop();
        } catch (Exception ex) {
            LogUtils.outException(ex);
        }
    }

    //USB 设备
    private USBManager usbManager;
    private HashMap<String, UsbNote> usbNotes;
    private HashMap<String, UsbNote> xmlNotes;
    private EventListen eventListen;
    private String sfPath;//音色库地址
    /**
     * Returns the first entry in the soundfont folder, or null when it is empty or missing; a
     * missing folder is created so a download can save into it.
     */
    public File isFileExist() {
        File file = null;
        File file1 = new File(sfPath);
        if (file1.exists()) {
            if (file1.listFiles() != null && file1.listFiles().length > 0) {
                file = file1.listFiles()[0];
            }
        } else {
            file1.mkdirs();
        }
        return file;
    }

    /**
     * 链接状态
     */
    @Click(R.id.iv_connect_state)
    public void iv_connect_stateClick() {
        if (connectState) {
            String deviceName = "";
            if (usbManager != null)
                deviceName = usbManager.getDeviceName();
            if (pianoConnectSuccessDialog == null) {
                pianoConnectSuccessDialog = new PianoConnectSuccessDialog(this, deviceName);
            } else {
                pianoConnectSuccessDialog.setDeviceName(deviceName);
            }
            pianoConnectSuccessDialog.show();
        } else {
            if (pianoConnectfailDialog == null) {
                pianoConnectfailDialog = new PianoConnectfailDialog(this);
            }
            pianoConnectfailDialog.show();
        }
    }

    /**
     * closePiano true means practice mode, where piano key presses are compared with the score.
     * Leaving it resets comparison and re-enables touch on the Stave; entering it requires a
     * connected piano, stops any playback, rewinds playTime to 0 and redraws the staff to clear
     * note colours.
     */
    @Click(R.id.pianoSwitch)
    public void pianoSwitchClick() {
        if (canPlaying && !isRecordert) {
            if (closePiano) {
                mPianoSwitch.setBackgroundResource(R.mipmap.piano_on);
                closePiano = false;
                alertMessage("进入曲谱欣赏模式");
                // 复位
                UsbNoteContrast.reset(stave);
                stave.setTouch(true);
                if (usbManager != null)
                    usbManager.removePiano = false;
            } else {
                if (connectState) {
                    mPianoSwitch.setBackgroundResource(R.mipmap.piano_off);
                    closePiano = true;
                    alertMessage("进入电钢练习模式");
                    stave.setTouch(false);
                    //停止正在进行的播放
                    if (midiPlayer.playstate == 2) {
                        midiPlay.setBackgroundResource(R.drawable.midi_play);
                        midiPlayer.playstate = 3;
                        midiPlayer.stopSound();
                    }
                    stave.playTime = 0;
                    // 画竖线清除颜色
                    MeasureSymbol.drawRectStaff(stave, handler, 0, 0, 1);
                    if (usbManager != null)
                        usbManager.removePiano = true;
                } else {
                    //改变连接状态
                    if (pianoConnectfailDialog == null) {
                        pianoConnectfailDialog = new PianoConnectfailDialog(this);
                    }
                    pianoConnectfailDialog.show();
                }
            }
        }

    }

    private boolean connectState = false;
    private boolean closePiano = false;
    private boolean hasLoadingSF = false;

    /**
     * 复选
     */
    @Click(R.id.more)
    public void moreClick() {
        if (canPlaying && !isRecordert) {
            if (moreChooseDialog == null) {
                moreChooseDialog = new MoreChooseDialog(this, this);
            }
            moreChooseDialog.show();
        }

    }

    private String downSfKey = "sf";
    /**
     * When no soundfont exists the download dialog opens. If the player fails to initialise the
     * soundfont, every file in the folder is deleted so the next isFileExist returns null and asks
     * for a fresh download; playback is then stopped and hasLoadingSF stays false.
     */
    private void loadingSf(){
        //加载音色库
        try {
            //  如果没有音色库则提示下载
            File sfFile = isFileExist();
            if (sfFile == null) {

                if (selectAudioQualityDialog == null) {
                    selectAudioQualityDialog = new SelectAudioQualityDialog(this);
                }
                selectAudioQualityDialog.show();
            }
            midiPlayer.setSoundfont(sfFile);
            if (!midiPlayer.initSoundfont()) {
                //加载音色库失败 删除文件
                File file = new File(sfPath);
                File[] files = file.listFiles();
                int num = files.length;
                for (int i = 0; i < num; i++) {
                    files[i].delete();
                }
                alertMessage("载入音色库失败请重新下载！");
                //停止声音播放并退出播放
                midiPlay.setBackgroundResource(R.drawable.midi_play);
                midiPlayer.playstate = 3;
                midiPlayer.stopSound();
                canPlaying = true;
            } else {

                hasLoadingSF = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 录音
     */
    MediaSelectDialog mediaSelectDialog;
    private boolean isRecording = false;
    /**
     * Logs an analytics event on each tap; taps are ignored during the countdown.
     */
    @Click(R.id.staveRecord)
    public void staveRecordClick() {
        MobclickAgent.onEvent(this, "StaveDetail", "staveRecord");
        if (canPlaying) {
            // Before recording, playback is paused and the metronome switched off; the media
            // selection dialog is built with this activity as its listener, and the recording
            // itself starts in buttonOnClick.
            if (!isRecordert && !isRecording) {
                //  开始录音
                //停止音频播放
                if (midiPlayer != null && midiPlayer.playstate == 2) {
                    //暂停
                    midiPlayer.playstate = 3;
                    midiPlayer.stopSound();
                    //停止节拍器
                    if (metronome.isSoundPlaying) {
                        metronome.isSoundPlaying = false;
                    }
                }
                if (metronome.isSondOn) {
                    metronome.isSondOn( false);
                }
                // 弹出录音选择dialog
                if (mediaSelectDialog == null) {
                    mediaSelectDialog = new MediaSelectDialog(this, this, musicScoreName, String.valueOf(bookInfo.bookID), musicScoreId, true);
                }
                mediaSelectDialog.show();
            } else if (isRecordert) {
                isRecordert = false;
                recordTime.setVisibility(View.GONE);
                staveRecord.setImageResource(R.drawable.stave_record);
                //停止录音
                if (recorderTime >= 10) {
                    recorderManager.stopMediaRecorder(MyDateTime.getSurplusTimeNoCN("" + recorderTime));
                    recordTime.setVisibility(View.GONE);
                    staveRecord.setImageResource(R.drawable.stave_record);
                } else {
                    recorderManager.stopRecoderNoSave();
                    staveRecord.setImageResource(R.drawable.stave_record);
                    alertMessage("录音时间太短!");
                }
                recorderTime = 0;
            }
        }
    }

    /**
     * Ignored during the countdown. While recording, back ends the recording under the 10 second
     * rule and stays on the page; otherwise the activity closes and the player is released.
     */
    @Override
    public void onBackPressed() {
        try {

            if (canPlaying) {
                if (isRecordert) {
                    isRecordert = false;
                    recordTime.setVisibility(View.GONE);
                    if (recorderTime >= 10) {
                        recorderManager.stopMediaRecorder(MyDateTime.getSurplusTimeNoCN("" + recorderTime));
                        recordTime.setVisibility(View.GONE);
                        staveRecord.setImageResource(R.drawable.stave_record);
                    } else {
                        recorderManager.stopRecoderNoSave();
                        staveRecord.setImageResource(R.drawable.stave_record);
                        alertMessage("录音时间太短!");
                    }
                    recorderTime = 0;
                } else {
                    super.onBackPressed();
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

    /**
     * USB 设备接入
     */
    private void attachedUSB() {
        connectState = true;
        mIBConnectState.setBackgroundResource(R.mipmap.connected_state);
        //创建监听器
        eventListen = new EventListen() {
            @Override
            public void eventMidi(int data) {
                if (usbManager != null)
                    usbManager.sendMidiData(data);
            }
        };
        //开启声音
        if (midiPlayer != null) {
            midiPlayer.setOnSound( true);
            //设置监听器
            midiPlayer.setEventListen(eventListen);
        }
    }

    /**
     * All messages are ignored unless isResponseResult() returns true.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isResponseResult()) {
                // EVENT_CALLBACK with arg2 of -1 turns the pager to page arg1. Otherwise arg1 selects the
                // bitmap on the current page.
                if (msg.what == Stave.EVENT_CALLBACK) {
                    if (msg.arg2 == -1) {
                        viewPager.setCurrentItem(msg.arg1);
                    } else {
                        stave.setCurrentBitmap(msg.arg1);
                    }
                } else if (msg.what == Stave.NOTE_CALLBACK) {
                    // The page is updated for every note. Score notes are recorded only in
                    // practice mode with a connected piano and while playing; an empty
                    // NOTE_CALLBACK, as sent after a tempo change, has a null obj and only
                    // refreshes the page.
                    stave.upDataViewPage(viewPager, msg);
                    //判断连接状态是否开启声音
                    if (needUsb && connectState && closePiano) {
                        NoteEvent noteEvent = (NoteEvent) msg.obj;
                        if (noteEvent != null && midiPlayer.playstate == 2) {
                            int note = 0;
                            // Rests and tie endings keep note 0; other steps map to semitones
                            // above C, and C keeps tone 0.
                            if (!noteEvent.isRest() && !"stop".equals(noteEvent.getTied())) {
                                int tone = 0;
                                if ("D".equals(noteEvent.getStep())) {
                                    tone = 2;
                                } else if ("E".equals(noteEvent.getStep())) {
                                    tone = 4;
                                } else if ("F".equals(noteEvent.getStep())) {
                                    tone = 5;
                                } else if ("G".equals(noteEvent.getStep())) {
                                    tone = 7;
                                } else if ("A".equals(noteEvent.getStep())) {
                                    tone = 9;
                                } else if ("B".equals(noteEvent.getStep())) {
                                    tone = 11;
                                }
                                try {
                                    // MIDI note number is (octave + 1) * 12 + tone + alter, e.g.
                                    // C4 gives 5 * 12 = 60 and F#3 gives 4 * 12 + 5 + 1 = 54. An
                                    // unparsable octave or alter leaves note at 0.
                                    note = (Integer.parseInt(noteEvent.getOctave()) + 1) * 12 + tone + Integer.parseInt(noteEvent.getAlter());
                                } catch (Exception e) {

                                }
                            }
                            UsbNote xmlNote = new UsbNote();
                            xmlNote.page = noteEvent.page;
                            xmlNote.note = note + "";
                            xmlNote.noteX = noteEvent.getNoteX();
                            // msg.arg1 carries the note's y position; two line spaces are
                            // subtracted from it.
                            xmlNote.noteY = msg.arg1 - (stave.LineSpace * 2.0f);
                            xmlNote.isOn = true;
                            xmlNote.onTime = System.currentTimeMillis();
                            // Rests shorter than 512 units, two beats, are treated as starting 600
                            // ms earlier.
                            if ("0".equals(xmlNote.note) && noteEvent.getDuration() < 512) {
                                // 短休止符提前开始
                                xmlNote.onTime = xmlNote.onTime - 600;
                            }
                            // End time in milliseconds is duration * currentTempo / 256000, e.g.
                            // 256 units at 500000 gives 500 ms. The map key joins pitch and x
                            // position, so the same pitch at another position is a separate entry.
                            xmlNote.offTime = xmlNote.onTime + noteEvent.getDuration() * (long) (currentTempo) / 256000;

                            xmlNotes.put(xmlNote.note + xmlNote.noteX, xmlNote);

                        }
                    }

                }else if (msg.what == XML_IS_READY) {
                    stave.xmlPrePare(viewPager, handler, midiPlayer);
                } else if (msg.what == XML_IS_ERROR) {
                    alertMessage("谱子不存在!请删除重下书本！");
                    finish();
                } else if (msg.what == Stave.PLAY_NOTE) {
                    // 对比弹奏音符与曲谱音符
                    UsbNoteContrast.contrastNotes(usbNotes, xmlNotes, stave);
                }else if (msg.what == Stave.PLAY_STOP) {
                    //播放结束
                    midiPlay.setBackgroundResource(R.drawable.midi_play);
                    //判断连接状态是否开启声音
                    if (stave.playTime == 0 && connectState && closePiano) {
                        // 判断 是否亮 音符 ，亮的话，进行对比
                        if (UsbNoteContrast.amount > 0) {
                            if (xmlNotes != null && xmlNotes.size() > 0) {
                                UsbNoteContrast.contrastNotes(usbNotes, xmlNotes, stave);
                                // Remaining score notes are compared once more, then removal is
                                // called with a time 500 ms ahead.
                                UsbNoteContrast.removeNote(System.currentTimeMillis() + 500, xmlNotes, stave, false);
                            }
                            // Percentage is total * 100 / (amount * 4), e.g. total 32 of amount 10
                            // gives 80, which earns 3 stars; 94, 84, 74, 64 and 54 are the
                            // thresholds for 5 to 1 stars, below 54 none.
                            float scorePercentage = (UsbNoteContrast.total * 100.0f) / (UsbNoteContrast.amount * 4);
                            int rewardNum = 0;
                            if (scorePercentage >= 94) {
                                rewardNum = 5;
                            } else if (scorePercentage >= 84) {
                                rewardNum = 4;
                            } else if (scorePercentage >= 74) {
                                rewardNum = 3;
                            } else if (scorePercentage >= 64) {
                                rewardNum = 2;
                            } else if (scorePercentage >= 54) {
                                rewardNum = 1;
                            }
                            alertMessage("练习得分" + Math.round(scorePercentage) + "分，获得" + rewardNum + "颗星");
                        }

                    }
                } else if (msg.what == SET_METRONOME) {
                    // msg.arg1 is beats per minute, so tempoScale = 6e7 / bpm / miditempo: 60 bpm
                    // with miditempo 500000 gives 2.0, currentTempo 1e6, delayTime 750 and
                    // lastTime 390.
                    tempoScale = (60 * 1000 * 1000) / (float) (msg.arg1) / midiPlayer.miditempo;
                    midiPlayer.setTempo(tempoScale);
                    currentTempo = midiPlayer.miditempo * tempoScale;
                    UsbNoteContrast.delayTime = (int) currentTempo * 192 / 256000;
                    UsbNoteContrast.lastTime = (int) currentTempo * 100 / 256000;
                    // 刷新曲谱
                    handler.sendEmptyMessage(Stave.NOTE_CALLBACK);
                    // 改变播放速度 通知 usb 设置当前速度 进行容错
                } else if (msg.what == DEVICE_ATTACHED) {
                    // Sent when a USB piano is attached.
                    attachedUSB();
                } else if (msg.what == DEVICE_DETACHED) {
                    // Detaching returns to listening mode: sound forwarding off, Stave touch back
                    // on, switch icon and connection icon reset.
                    midiPlayer.setOnSound(false);
                    stave.setTouch(true);
                    connectState = false;
                    closePiano = false;
                    mIBConnectState.setBackgroundResource(R.mipmap.not_connected_state);
                    mPianoSwitch.setBackgroundResource(R.mipmap.piano_on);
                    eventListen = null;
                } else if (msg.what == MIDI_ON) {
                    // 放入当前电钢琴 发送的值
                    UsbNote usbOnNote = new UsbNote();
                    usbOnNote.note = "" + msg.obj;
                    usbOnNote.isOn = false;
                    usbOnNote.onTime = System.currentTimeMillis();
                    index += 1;
                    key.put(usbOnNote.note, "" + index);
                    usbNotes.put(usbOnNote.note + index, usbOnNote);
                } else if (msg.what == MIDI_OFF) {
                    // 松开键时 对比 发送的值
                    String pitch = "" + msg.obj;
                    // A release with no recorded press gives pressIndex null. The lookup
                    // "<pitch>null" then finds nothing and the release is ignored.
                    String pressIndex = key.get(pitch);
                    UsbNote usbOffNote = usbNotes.get(pitch + pressIndex);
                    if (usbOffNote != null) {
                        if (usbOffNote != null) {
                            usbOffNote.offTime = System.currentTimeMillis();
                            usbOffNote.isOff = true;
                        }
                    }
                }

            }
        }
    };
}
