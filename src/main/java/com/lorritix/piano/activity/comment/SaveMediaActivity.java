/*
 * Saves or publishes a piece just recorded, converted from a recording, filmed or picked from the
 * gallery. The launching Intent supplies the media type (0 to 3), the source path, the duration
 * text and, for a reopened draft, its stored fields. Audio is previewed in place with a
 * MediaPlayer, and video is handed to a preview screen. The cover can be replaced through frame,
 * cover, gallery and crop screens. Saving a draft and publishing both move a new work's source
 * into a per-type folder under PianoApp.filesDir, except for type 0. After that, the shared fields
 * savedAsDraft, mediaFile and coverImageFile decide which file later taps use. The clickable flag
 * stops repeated taps during a publish, and failures, onResume and onActivityResult restore it.
 */
package com.lorritix.piano.activity.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.BindingActivity;
import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.data.DraftManager;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.dialog.ActivityHelper;
import com.lorritix.piano.dialog.DownloadConfirmDialog;
import com.lorritix.piano.dialog.ExitDialog;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.task.DownloadState;
import com.lorritix.piano.task.MediaFileWatcher;
import com.lorritix.piano.task.MediaUploadTask;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.gallery.ClipActivity;
import com.lorritix.piano.gallery.GalleryActivity;
import com.lorritix.piano.model.DraftWork;
import com.lorritix.piano.model.TopicTag;
import com.lorritix.piano.util.BitmapUtil2;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.NetworkUtil2;
import com.lorritix.piano.util.NetworkUtil3;
import com.lorritix.piano.views.MyScrollView;
import com.lorritix.piano.views.TopicTagGroup;
import com.lorritix.pianostave.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音，录音转换，拍摄，选择视频作品时的保存Activity
 *
 */
@SuppressLint("ResourceAsColor")
public class SaveMediaActivity extends MyBaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {

    /**
     * Sent with the converted-audio upload and, as the text "true" or "false", with both video
     * uploads in uploadWork.
     */
    private boolean allowComment = true;
    /**
     * Static, so every instance shares it. onCreate sets it to the current time in milliseconds.
     * It becomes the draft id of a new work and is sent with every upload.
     */
    public static long startTime;   //保存草稿的时间
    /**
     * Static; deleteDraftFiles deletes it when it is non-null and exists.
     */
    public static File savedFile;
    /**
     * Static. Each draft or upload cover save sets it to the media file name without folder or
     * extension; for example ".../person/Song123.mp4" gives "Song123".
     */
    public static String fileBaseName;

    //等于0是录音转换，等于1是录音，等于2是视频录制，等于3是视频选择
    int mediaType;
    Context context;

    TextView mediaTimeText;
    ImageView mediaStateIcon;
    private RelativeLayout mediaPlayLayout, rl_top;

    ImageView pauseButton;
    /**
     * Created in onCreate. It is stopped, released and set to null before publishing and on back;
     * the play tap creates a new one when it is null.
     */
    MediaPlayer mediaPlayer;

    /**
     * isPlaying makes the play tap alternate between start and pause. mediaPrepared is set only
     * after prepare() succeeds on the first play.
     */
    boolean isPlaying;
    boolean mediaPrepared;
    private ImageView coverImage;
    private ImageView backgroundImage;
    private ImageView changeCoverButton, iv_top_close;
    ProgressBar playProgressBar;
    ProgressBar giveUpProgress;
    private EditText nameEdit, edt_ask_question;
    private ImageButton closeButton;
    TextView statusText;
    private TextView tv_top_store;
    private TextView storeText;
    private RelativeLayout publishLayout;
    private MyScrollView scrollView;

    //上传作品的路径
    File mediaFile;

    /**
     * Holds 1 for audio (types 0 and 1) and 2 for video (types 2 and 3). It is passed to
     * DownloadState.upload.
     */
    private int fileType = 0;

    /**
     * Optional "path" extra. The frame picker and the video preview use it until a draft has been
     * saved; after that they use mediaFile.
     */
    String filePath;
    //拍摄，录音转换的源文件,文件地址
    String sourceFilePath;

    private String musicName;   //活动 ，  歌曲名称
    private String bookId;      //活动id
    private String staffId;     //譜表id
    private String userId;      //用户id
    private String isDraft;     //草稿标识符
    private String recordTime;  //作品草稿时间標志符
    private String recordCoverPath; //草稿封面

    /**
     * workUploader serves uploadMedia. mediaUploader serves the type-0 upload in uploadWork.
     * workUploader2 serves the recorded-audio and both video uploads there.
     */
    private DownloadState workUploader;
    private MediaUploadTask mediaUploader;
    private DownloadState workUploader2;

    /**
     * Attached to this context in initViews. It is detached whenever uploadWork refuses a file of
     * 5000 bytes or less.
     */
    ActivityHelper recordHelper;
    private DownloadConfirmDialog shareDialog;
    /**
     * saveCoverPng sets it before writing, so it holds the cover path even when the write failed.
     * Draft records and deleteDraftFiles read it.
     */
    private File coverImageFile;

    /**
     * When true, publishing skips both the check that the source exists and the move of the source
     * file.
     */
    boolean hasNoFile = false;  //作品是否存在的标志位

    /**
     * The two tag groups supply the chosen keys read by getTagKeys, which tolerates either view
     * being null.
     */
    LinearLayout activityTagsLayout;
    LinearLayout generalTagsLayout;
    TopicTagGroup activityTagGroup;
    TopicTagGroup generalTagGroup;
    public static boolean uploading = false;

    //控制按钮的点击过程
    boolean clickable = true;

    /**
     * Started in onCreate; it reports through fileWatchHandler.
     */
    private MediaFileWatcher mediaFileWatcher;

    /**
     * getTagKeys overwrites the two key strings on every call. uploadMedia sends tagValues as the
     * tag value only when tagKeysB is non-empty.
     */
    String tagKeysA = "";
    String tagKeysB = "";
    String tagValues = "";

    private String countText;
    /**
     * requestCodeFrame asks SetVideoFrameActivity for a frame, and requestCodeCover opens
     * MediaCoverActivity. MediaCoverActivity's result code is then compared with requestCodeClip
     * and requestCodeGallery to pick the next screen. Those two values also serve as request codes
     * for ClipActivity and GalleryActivity.
     */
    private final int requestCodeFrame = 1001;   //跳转代码
    private final int requestCodeCover = 1010;   //跳转代码
    private int requestCodeClip = 1011;   //跳转代码
    private int requestCodeGallery = 1012;   //跳转代码
    /**
     * Passed to MediaCoverActivity as the "imagePath" extra.
     */
    private String imagePath = "";
    private ImageLoader imageLoader;
    private int screenWidth;

    /**
     * Each handler and listener below is constructed with this activity, so it can reach the
     * activity's fields.
     */
    Handler playHandler = new PlayProgressHandler(this);

    // 上传文件状态更新
    Handler uploadHandler = new UploadHandler(this);

    // 退出activity处理
    private Handler exitHandler = new ExitHandler(this);

    ArrayList<TopicTag> draftList = new ArrayList<>();
    private DraftManager draftManager;
    private String draftKey = "";
    /**
     * Registered with locationClient in onCreate. It stores the city and coordinates that
     * uploadWork sends.
     */
    public LocationReceiver locationReceiver = new LocationReceiver();
    private LocationClient locationClient;
    /**
     * The coordinates stay 0, and the city fields null, until a location arrives; uploads send
     * whatever values are present at that moment.
     */
    private double longitude = 0, latitude = 0;
    private String cityCode, cityName;

    // 处理录音转换文件上传处理
    private Handler fileWatchHandler = new FileWatchHandler(this);
    private final long delayMillis = 2000;
    /**
     * True until the first play tap. That tap resets, loads and prepares the player; later taps
     * only resume or pause it.
     */
    boolean firstPlay = true;
    /**
     * playTimer runs the play progress task once a second, and progressTimer runs the upload
     * progress task every 100 ms. Both are replaced before scheduling, because a cancelled
     * java.util.Timer accepts no new tasks.
     */
    private Timer playTimer = new Timer();
    TimerTask playTimerTask;
    TimerTask progressTimerTask;
    private Timer progressTimer = new Timer();
    /**
     * uploadWork sets this to true once an upload call returns, and to false when it rejects a
     * small file.
     */
    boolean uploadStarted = false;  //作品是否已开始上传
    /**
     * Passed as the second argument to every BitmapUtil2.blurBitmap call that builds the
     * background.
     */
    private final int coverSize = 13;
    /**
     * Read from the bottom edge of rl_top in onResume.
     */
    private int topBarBottom;
    private String askQuestion;

    /**
     * Reads the Intent, builds the views for the type, starts the file watcher and configures
     * location. The location client itself starts only in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savemedis);
        context = this;

        mediaPlayer = new MediaPlayer();
        imageLoader = new ImageLoader(Glide.with(this));
        //等于0是录音转换处理，等于1是语音录制，等于2是视频录制，等于3是视频选择
        if (getIntent().getStringExtra("index") != null) {
            mediaType = Integer.parseInt(getIntent().getStringExtra("index"));
        } else {
            mediaType = getIntent().getIntExtra("index", -1);
        }
        // "FileName" holds the full source path. Every exists check and every move of the work
        // uses it.
        sourceFilePath = getIntent().getStringExtra("FileName");  //文件名称
        musicName = getIntent().getStringExtra("MusicName");
        bookId = getIntent().getStringExtra("bookid");
        staffId = getIntent().getStringExtra("staffid");
        isDraft = getIntent().getStringExtra("isDraft");
        countText = getIntent().getStringExtra("count"); //作品时长

        // Optional path extra, used for video frame picking and preview until a draft is saved.
        if (getIntent().getExtras().getString("path") != null)
            this.filePath = getIntent().getExtras().getString("path");
        // Only a reopened draft ("isDraft" equal to "true", in any case) brings recordTime,
        // askQuestion and a stored cover path. A new work gets an empty user id and an empty cover
        // path.
        if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
            recordTime = getIntent().getStringExtra("recordTime");
            userId = UserSession.getInstance().getUserId();
            askQuestion = getIntent().getStringExtra("askQuestion");
            recordCoverPath = getIntent().getStringExtra("recordCoverPath");
        } else {
            userId = "";
            recordCoverPath = "";
        }
        // Taken once per creation, so a draft saved and an upload started from this screen carry
        // the same id.
        startTime = Calendar.getInstance().getTimeInMillis();    //系统时间

        if (mediaType != -1)
            initViews(mediaType);

        mediaFileWatcher = new MediaFileWatcher(context, fileWatchHandler);
        mediaFileWatcher.start();

        // The client uses the application instance. GPS is on, coordinates are bd09ll, the scan
        // span is 1000 ms and full address data is requested. LocationReceiver stops the client
        // after each fix, and onResume starts it again.
        locationClient = new LocationClient(PianoApp.getInstance());
        locationClient.registerLocationListener(locationReceiver);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");       //设置坐标类型
        option.setScanSpan(1000);
        option.setAddrType("all");
        locationClient.setLocOption(option);
        draftManager = new DraftManager();
        // Screen width in pixels, read from the default display.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;     // 屏幕宽度（像素）
    }

    @Override
    public void initView() {
    }

    //根据不同的界面文件，具体类型，进行相关的渲染
    @SuppressWarnings("deprecation")
    private void initViews(int type) {
        // Binds the views and click listeners. It then fills the cover from a draft or a video
        // frame, sets the media icon and the duration label, and pre-fills the title when the
        // source file exists.
        recordHelper = new ActivityHelper();
        recordHelper.attach(context);

        playProgressBar = (ProgressBar) findViewById(R.id.playProgressBar);   //进度条
        coverImage = (ImageView) findViewById(R.id.cover);               //封面图片
        backgroundImage = (ImageView) findViewById(R.id.imageBg);       //模糊图片
        changeCoverButton = (ImageView) findViewById(R.id.changeCover);                //封面变更按钮
        storeText = (TextView) findViewById(R.id.store);                               //存入草稿箱
        mediaTimeText = (TextView) findViewById(R.id.mediaTime);       //源文件时长
        mediaStateIcon = (ImageView) findViewById(R.id.mediaState);    //枚举图标
        pauseButton = (ImageView) findViewById(R.id.pause);
        mediaPlayLayout = (RelativeLayout) findViewById(R.id.mediaPlay);
        publishLayout = (RelativeLayout) findViewById(R.id.rl_publish);
        statusText = (TextView) findViewById(R.id.textView5);
        edt_ask_question = (EditText) findViewById(R.id.edt_ask_question);

        generalTagsLayout = (LinearLayout) findViewById(R.id.ll_general_tags);
        activityTagsLayout = (LinearLayout) findViewById(R.id.ll_activity_tags);
        activityTagGroup = (TopicTagGroup) findViewById(R.id.ttg_activity_tag);
        generalTagGroup = (TopicTagGroup) findViewById(R.id.ttg_general_tag);
        scrollView = (MyScrollView) findViewById(R.id.sv_upload);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_top_close = (ImageView) findViewById(R.id.iv_top_close);
        tv_top_store = (TextView) findViewById(R.id.tv_top_store);
        iv_top_close.setOnClickListener(this);
        tv_top_store.setOnClickListener(this);
        scrollView.setOnScrollListener(this);

        publishLayout.setOnClickListener(this);                       //发表作品
        changeCoverButton.setOnClickListener(this);             //修改封面事件
        storeText.setOnClickListener(this);                           //保存草稿箱
        mediaPlayLayout.setOnClickListener(this);
        //作品名称输入框
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        // Both watchers receive this activity, so typing in the title or question fields reaches
        // its state.
        nameEdit.addTextChangedListener(new NameTextWatcher(this));
        edt_ask_question.addTextChangedListener(new QuestionTextWatcher(this));

        // For a reopened draft the stored cover is decoded. decodeFile returns null for a missing
        // or unreadable file, which leaves the layout's default images in place.
        if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
            Bitmap cover = BitmapFactory.decodeFile(recordCoverPath);
            if (cover != null) {
                coverImage.setImageBitmap(cover);
                Bitmap bigBitmap = BitmapUtil2.blurBitmap(cover, coverSize, false);
                backgroundImage.setImageBitmap(bigBitmap);
            }
        }

        // Types 0 and 1 show the music icon and types 2 and 3 the video icon; any other value
        // leaves the icon unchanged.
        if (type == 0 || type == 1) {
            mediaStateIcon.setImageResource(R.drawable.savemedia_music);
        } else if (type == 2 || type == 3) {
            mediaStateIcon.setImageResource(R.drawable.savemedia_video);
        }
        // For a new work, formatDuration throws when the count is null or has no colon, because
        // split then yields a single part. The label then falls back to "00:00", shown as 0'00''.
        try {
            mediaTimeText.setText(formatDuration(countText));
        } catch (Exception e) {
            mediaTimeText.setText(formatDuration("00:00"));
        }
        closeButton = (ImageButton) findViewById(R.id.close);      //返回

        //是否有源文件，设置相应的文件名称
        if (type == 0) {
            File sourcefile = new File(sourceFilePath);
            if (sourcefile.exists()) {
                nameEdit.setText(musicName);            // 活动名称
            }
        } else if (type == 1) {
            File sourcefile = new File(sourceFilePath);
            if (sourcefile.exists()) {
                nameEdit.setVisibility(View.VISIBLE);
                nameEdit.setText(musicName);        // 活动名称
            }
        } else if (type == 2) {
            File sourcefile = new File(sourceFilePath);
            if (sourcefile.exists()) {
                nameEdit.setVisibility(View.VISIBLE);
                nameEdit.setText(musicName);                // 活动名称
            }
            useCustomCover = true;
        } else if (type == 3) {
            File sourcefile = new File(sourceFilePath);
            if (sourcefile.exists()) {
                nameEdit.setText(musicName);                // 活动名称
            }
            useCustomCover = true;
        }
        edt_ask_question.setText(askQuestion);
        // For video, the frame from getFrameAtTime() becomes the cover and its blurred copy
        // becomes the background. For a reopened video draft this replaces the stored cover set
        // above. Errors from setDataSource and release are swallowed, and a null frame leaves both
        // images as they were.
        if (type == 2 || type == 3) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(sourceFilePath);
            } catch (Exception e) {
            }
            Bitmap cover = retriever.getFrameAtTime();
            try {
                retriever.release();
            } catch (Exception e) {
            }
            if (cover != null) {
                coverImage.setImageBitmap(cover);
                Bitmap bigBitmap = BitmapUtil2.blurBitmap(cover, coverSize, false);
                backgroundImage.setImageBitmap(bigBitmap);
            }
        }

        giveUpProgress = (ProgressBar) findViewById(R.id.giveup);

        closeButton.setOnClickListener(this);
    }

    //指定播放时间进度的处理,录音播放时长传递计时
    private TimerTask createPlayTimerTask() {
        // Both factories return new task objects, because a TimerTask that has been scheduled once
        // cannot be scheduled again.
        return new PlayTimerTask(this);
    }

    //上传进度刷新任务
    private TimerTask createProgressTimerTask() {
        return new ProgressTimerTask(this);
    }

    // 是否使用自定义封面
    private boolean useCustomCover = false;

    /**
     * Every tap is ignored while clickable is false; the publish path clears it for the length of
     * an upload attempt.
     */
    @Override
    public void onClick(View v) {
        if (!clickable)
            return;
        switch (v.getId()) {
            //点击关闭
            case R.id.close: {
                onBackPressed();
                break;
            }
            //保存到草稿箱
            case R.id.store: {
                if (!clickable) {
                    return;
                }
                // Saving a draft needs a login token, and without one a login dialog opens. An
                // account of type "1" is sent to BindingActivity instead of saving.
                if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                    new LoginDialog(context).show();
                    break;
                } else {
                    if (UserSession.getInstance().getAccountType().equals("1")) {
                        Toast.makeText(context, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, BindingActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                }

                saveAsDraft();

                break;
            }
            //修改封面
            case R.id.changeCover: {
                // Audio types choose a cover in MediaCoverActivity. Video types choose a frame
                // from the media, using the moved mediaFile once a draft has been saved.
                if (mediaType == 0 || mediaType == 1) {
                    Intent intent = new Intent(this, MediaCoverActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    startActivityForResult(intent, requestCodeCover);
                } else if (mediaType == 2 || mediaType == 3) {
                    Intent intent = new Intent(this, SetVideoFrameActivity.class);
                    if (savedAsDraft) intent.putExtra("path", mediaFile.getPath());
                    else intent.putExtra("path", filePath);
                    startActivityForResult(intent, requestCodeFrame);
                }
                break;
            }
            //播放作品
            case R.id.mediaPlay: {
                // Audio plays in place. The first tap resets the player, loads the moved draft
                // file or the source, prepares synchronously, starts, and schedules the progress
                // task every second. Later taps resume or pause.
                if (mediaType == 0 || mediaType == 1) {
                    if (!isPlaying) {
                        mediaTimeText.setVisibility(View.GONE);
                        mediaStateIcon.setVisibility(View.GONE);
                        playProgressBar.setVisibility(View.VISIBLE);
                        if (firstPlay) {
                            firstPlay = false;
                            pauseButton.setVisibility(View.VISIBLE);
                            mediaStateIcon.setVisibility(View.GONE);

                            try {
                                if (mediaPlayer == null) {
                                    mediaPlayer = new MediaPlayer();
                                }
                                mediaPlayer.reset();
                                if (savedAsDraft) {
                                    mediaPlayer.setDataSource(mediaFile.getPath());
                                } else {
                                    mediaPlayer.setDataSource(sourceFilePath);
                                }

                                mediaPlayer.prepare();
                                mediaPrepared = true;

                                mediaPlayer.start();
                                isPlaying = true;
                                playProgressBar.setProgress(0);

                                // The previous Timer is cancelled and replaced, since a cancelled
                                // Timer rejects any new schedule.
                                if (playTimer != null)
                                    playTimer.cancel();
                                playTimer = new Timer();
                                if (playTimerTask == null) {
                                    playTimerTask = createPlayTimerTask();
                                }
                                playTimer.schedule(playTimerTask, 0, 1000);

                                // The completion listener receives this activity, so playback
                                // reaching the end can update the screen state.
                                mediaPlayer
                                        .setOnCompletionListener(new PlayCompletionListener(this));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Resumes from the paused position and shows the pause button again;
                            // any exception from start() is swallowed.
                            try {
                                if (mediaPlayer == null) {
                                    mediaPlayer = new MediaPlayer();
                                }
                                mediaPlayer.start();
                                pauseButton.setVisibility(View.VISIBLE);
                                isPlaying = true;
                            } catch (Exception e) {

                            }
                        }
                    } else {
                        // Pausing restores the duration label and the media icon and hides the
                        // progress bar.
                        try {
                            mediaPlayer.pause();
                            pauseButton.setVisibility(View.GONE);
                            mediaStateIcon.setVisibility(View.VISIBLE);
                            mediaTimeText.setVisibility(View.VISIBLE);
                            playProgressBar.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {

                        }
                        isPlaying = false;
                    }
                } else if (mediaType == 2 || mediaType == 3) {
                    //跳转程序
                    Intent intent = new Intent(context, PreViewVideoActivity.class);
                    // Video is previewed in PreViewVideoActivity, which gets the path as the
                    // Intent data.
                    if (savedAsDraft) intent.setData(Uri.parse(mediaFile.getPath()));
                    else intent.setData(Uri.parse(filePath));
                    context.startActivity(intent);
                }
                break;
            }
            // Top-bar twins of the close and store buttons; onScroll shows them once the page
            // scrolls past 10 px.
            case R.id.iv_top_close: {
                onBackPressed();
                break;
            }
            case R.id.tv_top_store: {
                if (!clickable) {
                    return;
                }

                if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                    new LoginDialog(context).show();
                    break;
                } else {
                    if (UserSession.getInstance().getAccountType().equals("1")) {
                        Toast.makeText(context, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, BindingActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                }

                saveAsDraft();

                break;
            }
            //发布作品事件
            case R.id.rl_publish:{
                // Publishing needs a network connection; without one the tap does nothing.
                if (NetworkUtil2.isConnected()) {
                    if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                        clickable = true;
                        new LoginDialog(context).show();
                        break;
                    } else {
                        if (UserSession.getInstance().getAccountType().equals("1")) {
                            clickable = true;
                            Toast.makeText(context, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, BindingActivity.class);
                            context.startActivity(intent);
                            return;
                        }
                    }

                    // Playback and its timer stop before any upload. mediaPlayer becomes null, and
                    // a later play tap creates a new player.
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        if (playTimerTask != null) {
                            playTimerTask.cancel();
                            playTimerTask = null;
                        }
                        if (playTimer != null)
                            playTimer.cancel();
                    } catch (Exception ex) {

                    }

                    // From here on, clickable stays false until a branch fails or the upload
                    // reports back. Every early return below sets it to true again first.
                    if (!clickable) {
                        break;
                    }
                    clickable = false;

                    if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                        clickable = true;
                        new LoginDialog(context).show();
                    } else {
                        //弹出对话框
                        if (NetworkUtil3.isMobileConnected(context) && !NetworkUtil3.isWifiConnected(context) && "false".equals(UserSession.getInstance().getBindState())) {
                            clickable = true;
                            shareDialog = new DownloadConfirmDialog(context, 0);
                            shareDialog.setCallback(responseListener);
                            shareDialog.show();
                            return;
                        } else if (savedAsDraft) {
                            if (nameEdit.getText() == null
                                    || nameEdit.getText().toString().trim().equals("")) {
                                Toast.makeText(context, "未命名", Toast.LENGTH_SHORT).show();
                                clickable = true;
                                return;
                            }
                            uploadMedia();
                        } else {
                            // A missing source file rejects the work unless hasNoFile is set.
                            File sourcefile = new File(sourceFilePath);
                            if (!sourcefile.exists() && !hasNoFile) {
                                clickable = true;
                                Toast.makeText(context, "作品损坏，请检查录音相关权限！", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            //草稿进入
                            if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
                                mediaFile = new File(sourceFilePath);
                                if (mediaType == 0 || mediaType == 1) {
                                    fileType = 1;
                                } else if (mediaType == 2 || mediaType == 3) {
                                    fileType = 2;
                                }
                                if (nameEdit.getText() == null
                                        || nameEdit.getText().toString().trim().equals("")) {
                                    Toast.makeText(context, "未命名", Toast.LENGTH_SHORT).show();
                                    clickable = true;
                                    return;
                                }
                                uploadMedia();
                            } else {
                                if (nameEdit.getText() == null
                                        || nameEdit.getText().toString().trim().equals("")) {
                                    Toast.makeText(context, "未命名", Toast.LENGTH_SHORT).show();
                                    clickable = true;
                                    return;
                                }
                                // A new work is renamed into a per-type folder under
                                // PianoApp.filesDir. With title "Song" and time 123, type 1
                                // becomes piano/song/temporary/Song123.amr, type 2
                                // piano/song/person/Song123.mp4, and type 3
                                // piano/song/system/Song.mp4 with no time. Type 0 stays in place.
                                if (!hasNoFile) {
                                    timestamp = Calendar.getInstance().getTimeInMillis();
                                    if (mediaType == 0) {
                                        fileType = 1;

                                        mediaFile = new File(sourceFilePath);
                                    } else if (mediaType == 1) {
                                        mediaFile = new File(PianoApp.filesDir
                                                + "piano/song/temporary/"
                                                + nameEdit.getText().toString() + timestamp + ".amr");
                                        sourcefile.renameTo(mediaFile);
                                        fileType = 1;
                                    } else if (mediaType == 3) {
                                        mediaFile = new File(PianoApp.filesDir
                                                + "piano/song/system/"
                                                + nameEdit.getText().toString() + ".mp4");
                                        sourcefile.renameTo(mediaFile);
                                        fileType = 2;
                                    } else if (mediaType == 2) {
                                        mediaFile = new File(PianoApp.filesDir
                                                + "piano/song/person/"
                                                + nameEdit.getText().toString() + String.valueOf(timestamp) + ".mp4");
                                        sourcefile.renameTo(mediaFile);
                                        fileType = 2;
                                    }

                                }

                                uploadMedia();
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    // 上传文件
    private void uploadMedia() {
        // Sets fileType from mediaType, then starts the upload. A new DownloadState receives
        // mediaFile, its base name, startTime, a level and a tag value, and reports through
        // WorkUploadListener.
        statusText.setText("作品上传中，请稍候...");
        if (mediaType == 0 || mediaType == 1) {
            fileType = 1;
        } else if (mediaType == 2 || mediaType == 3) {
            fileType = 2;
        }
        workUploader = new DownloadState();
        workUploader.setListener(new WorkUploadListener(this));
        try {
            String tagValue = "";
            String levelId = "1";
            // A non-empty general tag key selects level "2" and sends tagValues. Otherwise level
            // "1" is sent with an empty tag value. getTagKeys fills tagKeysB from the groups.
            getTagKeys();
            if (tagKeysB.equals("")) {
                tagValue = "";
                levelId = "1";
            } else {
                tagValue = tagValues;
                levelId = "2";
            }
            try {
                // A new Timer is made on each call. An existing progress task is reused, otherwise
                // one is created; it runs after 100 ms and then every 100 ms.
                progressTimer = new Timer();
                if (progressTimerTask == null) {
                    progressTimerTask = createProgressTimerTask();
                }
                progressTimer.schedule(progressTimerTask, 100, 100);
            } catch (Exception ex) {

            }
            // Any exception while starting the upload re-enables taps and puts back the publish
            // label text.
            workUploader.upload(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken(), PianoApp.userId, fileType, mediaFile, extractFileBaseName(mediaFile.getPath())
                    , startTime + "", levelId, tagValue);
        } catch (Exception e) {
            e.printStackTrace();
            clickable = true;
            statusText.setText("申请发布作品");
        }
    }

    //准备上传的草稿文件，保存图片
    final void prepareUploadFiles() {
        // Records the work as a draft without a toast, for a mediaFile that is already in place.
        // It writes the cover as a .jpg next to mediaFile and stores a DraftWork keyed by
        // recordTime for a reopened draft, or by startTime otherwise. It then sets savedAsDraft.
        // Unlike saveAsDraft, it stores the title as typed, even when empty.
        fileBaseName = extractFileBaseName(mediaFile.getPath());
        saveCoverPng(mediaFile.getParentFile().getPath() + "/", fileBaseName
                + ".jpg");
        DraftWork draftWork = new DraftWork();  //草稿信息实体类
        draftWork.setUserId(UserSession.getInstance().getUserId());
        draftWork.setTitle(nameEdit.getText().toString().trim());
        draftWork.setBookId(bookId);
        draftWork.setStaffId(staffId);
        draftWork.setType(mediaType + "");  //媒体类型
        if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
            draftWork.setRecordTime(recordTime);  //系统时间，草稿id
        } else {
            draftWork.setRecordTime(startTime + "");  //系统时间，草稿id
        }
        // An empty question is stored as a single space; saveAsDraft does the same for both the
        // title and the question.
        if(edt_ask_question.getText().toString().trim() == null || edt_ask_question.getText().toString().trim().length() <= 0){
            draftWork.setAskQuestion(" ");
        }else{
            draftWork.setAskQuestion(edt_ask_question.getText().toString().trim());
        }

        draftWork.setDuration(formatDuration(countText));  //时长
        draftWork.setFilePath(mediaFile.getPath());
        draftWork.setCoverPath(coverImageFile.getPath());
        if (draftManager == null) {
            draftManager = new DraftManager();
        }
        draftManager.addDraft(draftWork);
        savedAsDraft = true;

    }

    //按作品类型上传作品文件，文件过小时提示检查录音权限
    private void uploadWork(int type, long time) {
        // Locks the title field first. For each type, the size of mediaFile comes from
        // FileInputStream.available(), or 0 when the file cannot be opened, and only files above
        // 5000 bytes are uploaded. Type 0 goes through MediaUploadTask, type 1 through
        // uploadRecord, and types 2 and 3 through uploadVideo. Each call carries the MD5, the
        // exported cover, tags, location and duration in seconds.
        nameEdit.setClickable(false);
        nameEdit.setFocusable(false);
        if (type == 0) {
            long fileSize = 0L;
            try {
                FileInputStream fis = new FileInputStream(mediaFile);
                fileSize = fis.available();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, a 4,800-byte file takes the else branch. It shows the permission hint,
            // resets the button state and detaches recordHelper.
            if (fileSize > 5000L) {
                mediaUploader = new MediaUploadTask();
                mediaUploader.setListener(new ConvertUploadListener(this));
                try {
                    mediaUploader.upload(UserSession.getInstance().getUserId(), PianoApp.userId, UserSession.getInstance().getToken(),
                            mediaFile, exportCoverFile(), md5Hash(mediaFile), nameEdit.getText().toString().trim(), bookId, staffId,
                            allowComment, startTime, longitude, latitude, cityCode, cityName,
                            edt_ask_question.getText().toString(), getTagKeys(), parseDurationSeconds(countText));
                    // Set only after the upload call returns; a FileNotFoundException leaves the
                    // previous value.
                    uploadStarted = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(context, "请检查录音权限", Toast.LENGTH_SHORT).show();
                uploadStarted = false;
                clickable = true;
                statusText.setText("申请发布作品");
                if (recordHelper != null) {
                    recordHelper.detach();
                }
            }
        } else if (type == 1) {
            long fileSize = 0L;
            try {
                FileInputStream fis = new FileInputStream(mediaFile);
                fileSize = fis.available();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileSize > 5000L) {
                workUploader2 = new DownloadState();
                workUploader2.setListener(new RecordUploadListener(this));
                try {
                    workUploader2.uploadRecord(UserSession.getInstance().getUserId(), PianoApp.userId, UserSession.getInstance().getToken(),
                            mediaFile, exportCoverFile(), md5Hash(mediaFile), nameEdit.getText().toString().trim(), startTime,
                            longitude, latitude, cityCode, cityName, edt_ask_question.getText().toString(), getTagKeys(),
                            parseDurationSeconds(countText));
                    uploadStarted = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                uploadStarted = false;
                clickable = true;
                statusText.setText("申请发布作品");
                Toast.makeText(context, "请检查录音权限", Toast.LENGTH_SHORT).show();
                if (recordHelper != null) {
                    recordHelper.detach();
                }
            }
        }
        if (type == 2) {
            long fileSize = 0L;
            try {
                FileInputStream fis = new FileInputStream(mediaFile);
                fileSize = fis.available();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileSize > 5000L) {
                // allowComment goes to uploadVideo as text. The constant argument is "2" for type
                // 2 here and "1" for type 3 below.
                String allowCommentText = allowComment ? "true" : "false";
                workUploader2 = new DownloadState();
                workUploader2.setListener(new VideoRecordUploadListener(this));
                try {
                    workUploader2.uploadVideo(startTime, UserSession.getInstance().getUserId(), UserSession.getInstance().getToken(),
                            PianoApp.userId, nameEdit.getText().toString().trim(), bookId, staffId, allowCommentText, "2",
                            md5Hash(mediaFile), mediaFile, exportCoverFile(), longitude, latitude, cityCode, cityName,
                            edt_ask_question.getText().toString(), getTagKeys(), parseDurationSeconds(countText));
                    uploadStarted = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                uploadStarted = false;
                clickable = true;
                statusText.setText("申请发布作品");
                Toast.makeText(context, "请检查录音权限", Toast.LENGTH_SHORT).show();
                if (recordHelper != null) {
                    recordHelper.detach();
                }
            }
        } else if (type == 3) {
            long fileSize = 0L;
            try {
                FileInputStream fis = new FileInputStream(mediaFile);
                fileSize = fis.available();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileSize > 5000L) {
                String allowCommentText = allowComment ? "true" : "false";
                workUploader2 = new DownloadState();
                workUploader2.setListener(new VideoSelectUploadListener(this));
                try {
                    workUploader2.uploadVideo(startTime, UserSession.getInstance().getUserId(), UserSession.getInstance().getToken(),
                            PianoApp.userId, nameEdit.getText().toString().trim(), bookId, staffId, allowCommentText, "1",
                            md5Hash(mediaFile), mediaFile, exportCoverFile(), longitude, latitude, cityCode, cityName,
                            edt_ask_question.getText().toString(), getTagKeys(), parseDurationSeconds(countText));
                    uploadStarted = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                uploadStarted = false;
                clickable = true;
                statusText.setText("申请发布作品");
                Toast.makeText(context, "请检查录音权限", Toast.LENGTH_SHORT).show();
                if (recordHelper != null) {
                    recordHelper.detach();
                }
            }
        }
    }

    //删除草稿记录及草稿文件
    final void deleteDraftFiles() {
        // Acts only for a reopened draft. It removes the DraftManager entry for recordTime and
        // deletes savedFile and coverImageFile when they exist. When this screen has not saved a
        // draft, it also deletes the cover file named by the recordCoverPath extra.
        if (savedAsDraft) {
            if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
                if (draftManager == null) {
                    draftManager = new DraftManager();
                }
                draftManager.removeDraft(recordTime);
                if (savedFile != null && savedFile.exists())
                    savedFile.delete();
                if (coverImageFile != null && coverImageFile.exists())
                    coverImageFile.delete();
            }
        } else {
            if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
                if (draftManager == null) {
                    draftManager = new DraftManager();
                }
                draftManager.removeDraft(recordTime);
                if (savedFile != null && savedFile.exists())
                    savedFile.delete();

                if (coverImageFile != null && coverImageFile.exists())
                    coverImageFile.delete();

                File file = new File(recordCoverPath);
                if (file != null && file.exists())
                    file.delete();
            }
        }
    }

    //得到时长格式化
    private String formatDuration(String text) {
        // A new work's count arrives as "mm:ss" and is rewritten. For example, "03:25" splits into
        // "03" and "25", the leading zero is dropped, and the result is 3'25''. A draft's count is
        // returned unchanged, since it was stored in that form.
        if (isDraft == null || !isDraft.equalsIgnoreCase("true")) {
            String[] temp = text.split(":");
            String minute = temp[0];
            if (minute.length() > 1 && minute.startsWith("0")) {
                minute = minute.substring(1, 2);
            }
            text = minute + "'" + temp[1] + "''";
        }
        return text;
    }

    /**
     * Converts the count to seconds for uploads. The draft form "3'25''" splits on ' into "3" and
     * "25", because trailing empty parts are dropped, giving 3*60+25 = 205. The new-work form
     * "03:25" also gives 205. A missing seconds part or non-digit text throws.
     */
    private int parseDurationSeconds(String text) {
        int mediaDuration = 0;
        if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
            String[] temp = text.split("'");
            String minute = temp[0];
            if (minute.length() > 1 && minute.startsWith("0")) {
                minute = minute.substring(1, 2);
            }
            String second = temp[1].split("''")[0];
            mediaDuration = Integer.valueOf(minute) * 60
                    + Integer.valueOf(second);

        } else {
            String[] temp = text.split(":");
            String minute = temp[0];
            if (minute.length() > 1 && minute.startsWith("0")) {
                minute = minute.substring(1, 2);
            }
            String second = temp[1];
            mediaDuration = Integer.valueOf(minute) * 60
                    + Integer.valueOf(second);
        }
        return mediaDuration;
    }

    /**
     * Set by the first draft save. From then on mediaFile is the moved file, and playback,
     * preview, frame picking and publishing use it.
     */
    private boolean savedAsDraft = false;  //标识符，是否存入草稿
    /**
     * Millisecond suffix added to moved file names for types 1 and 2.
     */
    private long timestamp;

    //存入草稿箱
    final void saveAsDraft() {
        // The first save moves a new work's source the same way publishing does and writes a
        // .png-named cover. It then stores the DraftWork, sets savedAsDraft and shows a toast.
        // Later saves reuse mediaFile and call addDraft again with a .jpg-named cover. A missing
        // source shows an error toast and re-enables taps.
        if (!savedAsDraft) {
            File sourcefile = new File(sourceFilePath);
            if (sourcefile.exists()) {
                if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                    new LoginDialog(context).show();
                    clickable = true;
                    return;
                } else {
                    // A reopened draft keeps its stored file where it is.
                    if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
                        mediaFile = new File(sourceFilePath);
                    } else {
                        timestamp = Calendar.getInstance().getTimeInMillis();
                        if (mediaType == 0) {
                            fileType = 1;
                            mediaFile = new File(sourceFilePath);
                        } else if (mediaType == 1) {
                            mediaFile = new File(PianoApp.filesDir
                                    + "piano/song/temporary/"
                                    + nameEdit.getText().toString() + timestamp + ".amr");
                            sourcefile.renameTo(mediaFile);
                            fileType = 1;
                        } else if (mediaType == 3) {
                            mediaFile = new File(PianoApp.filesDir
                                    + "piano/song/system/"
                                    + nameEdit.getText().toString() + ".mp4");
                            sourcefile.renameTo(mediaFile);
                            fileType = 2;
                        } else if (mediaType == 2) {
                            mediaFile = new File(PianoApp.filesDir
                                    + "piano/song/person/"
                                    + nameEdit.getText().toString() + String.valueOf(timestamp) + ".mp4");
                            sourcefile.renameTo(mediaFile);
                            fileType = 2;
                        }

                    }

                    fileBaseName = extractFileBaseName(mediaFile.getPath());
                    saveCoverPng(mediaFile.getParentFile().getPath() + "/",fileBaseName + ".png");

                    DraftWork draftWork = new DraftWork();  //草稿信息实体类
                    draftWork.setUserId(UserSession.getInstance().getUserId());
                    // A blank title is stored as a single space.
                    if(nameEdit.getText().toString().trim() == null || nameEdit.getText().toString().trim().length() <= 0){
                        draftWork.setTitle(" ");
                    }else{
                        draftWork.setTitle(nameEdit.getText().toString().trim());
                    }
                    draftWork.setBookId(bookId);
                    draftWork.setStaffId(staffId);
                    draftWork.setType(mediaType + "");  //媒体类型
                    if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
                        draftWork.setRecordTime(recordTime);  //系统时间，草稿id
                    } else {
                        draftWork.setRecordTime(startTime + "");  //系统时间，草稿id
                    }
                    if(edt_ask_question.getText().toString().trim() == null || edt_ask_question.getText().toString().trim().length() <= 0){
                        draftWork.setAskQuestion(" ");
                    }else{
                        draftWork.setAskQuestion(edt_ask_question.getText().toString().trim());
                    }
                    draftWork.setDuration(formatDuration(countText));  //时长
                    draftWork.setFilePath(mediaFile.getPath());
                    draftWork.setCoverPath(coverImageFile.getPath());
                    if (draftManager == null) {
                        draftManager = new DraftManager();
                    }
                    draftManager.addDraft(draftWork);
                    savedAsDraft = true;
                    Toast.makeText(SaveMediaActivity.this, "作品已存入草稿箱, 您可以在\"我的\"-\"我的作品\"中编辑", Toast.LENGTH_SHORT).show();
                }

            } else {
                clickable =true;
                Toast.makeText(context, "作品损坏，请检查录音相关权限！", Toast.LENGTH_SHORT).show();

            }
        }
        else
        {
            //进行草稿数据添加
            fileBaseName = extractFileBaseName(mediaFile.getPath());
            // This save uses .jpg where the first save used .png, so the recorded cover path can
            // differ between saves. saveCoverPng encodes both as JPEG.
            saveCoverPng(mediaFile.getParentFile().getPath() + "/", fileBaseName + ".jpg");
            DraftWork draftWork = new DraftWork();  //草稿信息实体类
            draftWork.setUserId(UserSession.getInstance().getUserId());
            if(nameEdit.getText().toString().trim() == null || nameEdit.getText().toString().trim().length() <= 0){
                draftWork.setTitle(" ");
            }else{
                draftWork.setTitle(nameEdit.getText().toString().trim());
            }

            draftWork.setBookId(bookId);
            draftWork.setStaffId(staffId);
            draftWork.setType(mediaType + "");  //媒体类型
            if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
                draftWork.setRecordTime(recordTime);  //系统时间，草稿id
            } else {
                draftWork.setRecordTime(startTime + "");  //系统时间，草稿id
            }
            draftWork.setDuration(formatDuration(countText));  //时长
            draftWork.setFilePath(mediaFile.getPath());
            draftWork.setCoverPath(coverImageFile.getPath());
            if(edt_ask_question.getText().toString().trim() == null || edt_ask_question.getText().toString().trim().length() <= 0){
                draftWork.setAskQuestion(" ");
            }else{
                draftWork.setAskQuestion(edt_ask_question.getText().toString().trim());
            }
            if (draftManager == null) {
                draftManager = new DraftManager();
            }
            draftManager.addDraft(draftWork);
            savedAsDraft = true;
            Toast.makeText(SaveMediaActivity.this, "作品已存入草稿箱, 您可以在\"我的\"-\"我的作品\"中编辑", Toast.LENGTH_SHORT).show();
        }
    }

    //保存封面图(JPEG)
    private void saveCoverPng(String filepath, String fileName) {
        // Always writes JPEG at quality 80, whatever the extension. The cast expects the cover
        // view to hold a BitmapDrawable, which setImageBitmap provides. coverImageFile is assigned
        // before writing, so callers get its path even when the write throws and is only logged.
        coverImageFile = new File(filepath, fileName);
        if (coverImageFile.exists())
            coverImageFile.delete();
        try {

            FileOutputStream out = new FileOutputStream(coverImageFile);
            ((BitmapDrawable) coverImage.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works only when useCustomCover is set, which is always true for video types and after a new
     * cover is picked. It then writes the cover as PNG to cover.png at the external storage root
     * and returns that file. Otherwise, or when writing fails, it returns null, and uploadWork
     * passes that null on. PNG ignores the quality value.
     */
    private File exportCoverFile() {

        if (useCustomCover) {
            // 使用自定义封面
            FileOutputStream fos = null;
            try {
                File file = new File(Environment
                        .getExternalStorageDirectory().getPath()
                        + "/" + "cover" + ".png");
                fos = new FileOutputStream(file);
                ((BitmapDrawable) coverImage.getDrawable()).getBitmap()
                        .compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.flush();
                fos.close();
                return file;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }

    }

    /**
     * Returns the text between the last '/' and the last '.'; for example
     * "/x/piano/song/person/Song123.mp4" gives "Song123". It returns null when either mark is
     * missing.
     */
    public String extractFileBaseName(String path) {
        int lastSlash = path.lastIndexOf("/");
        int lastDot = path.lastIndexOf(".");
        if (lastSlash != -1 && lastDot != -1)
            return path.substring(lastSlash + 1, lastDot);
        else
            return null;
    }

    /**
     * Reads the file in 1024-byte chunks and returns the digest as lowercase hex through
     * BigInteger. Leading zero digits are dropped, so the string can be shorter than 32
     * characters. It returns null for a path that is not a regular file and on any read error.
     */
    public static String md5Hash(File file) {
        String result = null;
        if (file.isFile()) {
            int len = 0;
            byte[] buffer = new byte[1024];
            MessageDigest md5 = null;
            try {
                md5 = MessageDigest.getInstance("MD5");
                FileInputStream fis = new FileInputStream(file);
                while ((len = fis.read(buffer, 0, 1024)) != -1) {
                    md5.update(buffer, 0, len);
                }
                fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return result;
            }
            result = new BigInteger(1, md5.digest()).toString(16);
        }
        return result;
    }

    /**
     * Stops and releases playback and its timer first. A reopened draft, or a work already saved
     * as a draft, leaves at once. Otherwise ExitDialog asks first and reports to exitHandler.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (playTimerTask != null) {
                playTimerTask.cancel();
                playTimerTask = null;
            }
            if (playTimer != null)
                playTimer.cancel();
        } catch (Exception ex) {

        }
        if (isDraft != null && isDraft.equalsIgnoreCase("true")) {
            finish();
        } else if (savedAsDraft) {
            finish();
        } else {
            new ExitDialog(context, exitHandler).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Re-enables taps after returning from another screen, records the bottom edge of rl_top and
     * restarts location. onPause stops location, and so does LocationReceiver after each fix.
     */
    @Override
    protected void onResume() {
        clickable = true;
        topBarBottom = rl_top.getBottom();
        locationClient.start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        locationClient.stop();
        super.onPause();
    }

    /**
     * Handles the cover flow. MediaCoverActivity answers with result code requestCodeClip, which
     * opens ClipActivity on its imagePath, or requestCodeGallery, which opens GalleryActivity. A
     * gallery result's imagePath is also sent to ClipActivity. A null data Intent skips every
     * branch, but taps are re-enabled regardless.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        clickable = true;
        if ((requestCode == requestCodeFrame) && data != null) {
            // Frame and crop results carry encoded image bytes in "bitmap". They become the cover
            // and the blurred background and set useCustomCover, so exportCoverFile writes this
            // image.
            byte[] bis = data.getByteArrayExtra("bitmap");
            // 获得录制的视频的首帧图片
            Bitmap firstFrameBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
            coverImage.setImageBitmap(firstFrameBitmap);
            Bitmap bigBitmap = BitmapUtil2.blurBitmap(firstFrameBitmap, coverSize, false);

            backgroundImage.setImageBitmap(bigBitmap);
            useCustomCover = true;
        }
        if (requestCode == requestCodeCover && data != null) {
            if (resultCode == requestCodeClip) {
                Intent intent = new Intent(context, ClipActivity.class);
                intent.putExtra("imagePath", data.getStringExtra("imagePath"));
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivityForResult(intent, requestCodeClip);
            }
            if (resultCode == requestCodeGallery) {
                startActivityForResult(new Intent(context, GalleryActivity.class), requestCodeGallery);
            }
        }
        if (requestCode == requestCodeClip && data != null) {
            byte[] bis = data.getByteArrayExtra("bitmap");
            // 获得裁剪后的封面图片
            Bitmap firstFrameBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
            coverImage.setImageBitmap(firstFrameBitmap);
            Bitmap bigBitmap = BitmapUtil2.blurBitmap(firstFrameBitmap, coverSize, false);

            backgroundImage.setImageBitmap(bigBitmap);
            useCustomCover = true;
        }
        if (requestCode == requestCodeGallery && data != null) {
            if (data != null && data.getStringExtra("imagePath") != null) {
                Intent intent = new Intent(context, ClipActivity.class);
                intent.putExtra("imagePath", data.getStringExtra("imagePath"));
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivityForResult(intent, requestCodeClip);
            }
        }
    }

    private String getTagKeys() {
        // Fills the fields that uploadMedia reads. With activity keys "1,2" and general keys "5"
        // the result is "1,2,5". With no activity keys only the general keys are returned.
        tagKeysA = "";
        tagKeysB = "";
        if (activityTagGroup != null)
            tagKeysA = activityTagGroup.getChoseTagKey();
        if (generalTagGroup != null)
            tagKeysB = generalTagGroup.getChoseTagKey();

        if (tagKeysA != null && tagKeysA.length() > 0)
            return tagKeysA + "," + tagKeysB;
        else
            return "" + tagKeysB;
    }

    //监听滚动，控制
    @Override
    public void onScroll(int scrollY) {
        // Past 10 px of scroll, the top bar with its own close and store replaces the floating
        // close and store buttons. At 10 px or less they swap back.
        if(scrollY > 10){
            rl_top.setVisibility(View.VISIBLE);
            storeText.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            rl_top.setVisibility(View.INVISIBLE);
            storeText.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the city code, city name and coordinates from a non-null fix, then stops the client,
     * so each start yields a single fix.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                cityCode = location.getCityCode();
                cityName = location.getCity();
                longitude = location.getLongitude();
                latitude = location.getLatitude();
            }
            locationClient.stop();
        }

        @Override
        public void onReceivePoi(BDLocation arg0) {

        }

    }

    /**
     * Constructed with this activity, like the other handlers in this class.
     */
    Handler messageHandler = new MessageHandler(this);

    //移动网络上传确认对话框回调
    private ResponseListener responseListener = new UploadResponseListener(this);
}
