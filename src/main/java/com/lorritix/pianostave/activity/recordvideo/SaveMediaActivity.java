/*
 * Lets the user name, cover and tag a freshly recorded or drafted audio or video work, then either
 * save it to the local drafts table or publish it through a two-step upload service. initView
 * reads the launch extras, shows the duration and a cover (the draft's saved image, or a frame
 * pulled from a new video on a background thread), requests topic tags and sets up the location
 * client, which onResume starts. Saving and publishing both move the recorded file into a folder
 * chosen by `index` and keep its new location in `to`. Publishing checks size, calls
 * worksIsUpload, then worksUpload from the success callback, and finally deletes local files and
 * the draft row. The fields `to`, `isSaveDraft`, `isPublish`, `needMoney` and `draftTime` carry
 * state between these steps.
 */
package com.lorritix.pianostave.activity.recordvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.comment.MediaCoverActivity;
import com.lorritix.pianostave.activity.comment.SetVideoFrameActivity;
import com.lorritix.pianostave.activity.user.BindingActivity_;
import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.DraftsBean;
import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.DraftsBoxSQLite;
import com.lorritix.pianostave.dialog.works.ShopMoneyImportDialog;
import com.lorritix.pianostave.gallery.ClipActivity;
import com.lorritix.pianostave.gallery.GalleryActivity;
import com.lorritix.pianostave.iview.tag.ITopicTagView;
import com.lorritix.pianostave.iview.works.IWorksUploadView;
import com.lorritix.pianostave.service.tag.TopicTagService;
import com.lorritix.pianostave.service.tag.impl.TopicTagServiceImpl;
import com.lorritix.pianostave.service.works.WorksUploadService;
import com.lorritix.pianostave.service.works.impl.WorksUploadServiceImpl;
import com.lorritix.pianostave.utils.BitMapUtils;
import com.lorritix.pianostave.utils.FastBlur;
import com.lorritix.pianostave.utils.FileUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.NetworkUtils;
import com.lorritix.pianostave.utils.NumberUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.find.TopicTagGroup;
import com.lorritix.pianostave.views.find.map.MyScrollView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Receives callbacks from four sources: the topic tag list, media playback completion, the works
 * upload service and the location client.
 */
@EActivity(R.layout.activity_save_media)
public class SaveMediaActivity extends BaseActivity implements ITopicTagView, MediaPlayer.OnCompletionListener, IWorksUploadView,
        BDLocationListener {
    @ViewById(R.id.tv_top_store)
    TextView mTvTopStore;
    @ViewById(R.id.rl_top)
    RelativeLayout mRlTop;
    @ViewById(R.id.sv_upload)
    MyScrollView mScrollView;

    @ViewById(R.id.edt_ask_question)
    EditText mEdtAskQuestion;

    @ViewById(R.id.ll_activity_tags)
    LinearLayout mLlActivityTags;
    @ViewById(R.id.ttg_activity_tag)
    TopicTagGroup mTtgActivity;
    @ViewById(R.id.ll_general_tags)
    LinearLayout mLlGeneralTags;
    @ViewById(R.id.ttg_general_tag)
    TopicTagGroup mTtgGeneral;

    @ViewById(R.id.nameEdit)
    EditText namEditText;
    @ViewById(R.id.pause)
    ImageView pause;
    @ViewById(R.id.cover)
    ImageView cover;
    @ViewById(R.id.mediaState)
    ImageView mediaState;
    @ViewById(R.id.mediaPlay)
    RelativeLayout mediaPlayLayout;
    @ViewById(R.id.mediaTime)
    TextView playmediaView;
    @ViewById
    Button feeSendButton;
    @ViewById
    RelativeLayout feePublishLayout;
    @ViewById
    Button freeSendButton;
    @ViewById
    RelativeLayout freePublishLayout;
    @ViewById(R.id.playProgressBar)
    ProgressBar playProgressBar;
    @ViewById
    ProgressBar feeSendProgressBar;
    @ViewById
    ProgressBar freeSendProgressBar;
    /**
     * Path of the recorded file as it was handed in; it stays unchanged even after the file is
     * moved to `to`.
     */
    @Extra
    String fileName;
    @Extra
    String musicName;
    @Extra
    String bookid;
    @Extra
    String staffid;
    /**
     * Media path handed to the video preview and frame picker until a draft has been saved.
     */
    @Extra
    String path;
    /**
     * Duration text: "mm:ss" for a new recording, already in the stored draft form (for example
     * 03'25'') when `isDraft` is set; getDuration parses both forms.
     */
    @Extra
    String count;
    @Extra
    String askQuestion;
    @Extra
    String recordCoverPath;
    /**
     * Key of the draft row; it is stamped on first save, passed to worksIsUpload and used by
     * deleteDraftByTime.
     */
    @Extra
    String draftTime;
    @Extra
    boolean isDraft;
    /**
     * Media kind: 0 and 1 are audio, 2 and 3 are video, and -1 makes saving refuse.
     */
    @Extra
    int index;
    /**
     * Set while an upload is in flight so repeated publish taps are ignored; both upload callbacks
     * clear it.
     */
    boolean isPublish;
    @ViewById(R.id.store)
    TextView storeTextView;
    /**
     * audioStatus is 0 when idle or paused and 1 while playing; calculationProgressCount is a
     * generation number that lets stale progress-polling chains detect that they are outdated.
     */
    int audioStatus, calculationProgressCount;
    @Bean(WorksUploadServiceImpl.class)
    WorksUploadService worksUploadService;
    Bitmap bitmap, gaussianBlurBitmap;
    DraftsBoxSQLite mDraftsBoxSQLite;
    /**
     * Cover PNG written beside the moved media file; its path is stored in the draft row.
     */
    File draftBoxCover;
    ShopMoneyImportDialog shopMoneyImportDialog;
    /**
     * 0 for the free publish button, 1 for the fee one; it selects which button and progress bar
     * the callbacks update and is passed to both upload calls.
     */
    int needMoney;
    @ViewById(R.id.imageBg)
    ImageView imageBg;
    private final int radius = 13;
    /**
     * Request codes; Clip_RESULT and GALLERY_RESULT are also compared as result codes coming back
     * from MediaCoverActivity.
     */
    private final int VIDEO_COVER = 1001;
    private final int AUDIO_COVER = 1010;
    private int Clip_RESULT = 1011, GALLERY_RESULT = 1012;
    @ViewById(R.id.iv_top_close)
    ImageView mIvTopBack;
    /**
     * True once exceptionSolve has moved the file and inserted a draft row; it blocks a second
     * move and changes back-press and cleanup behaviour.
     */
    boolean isSaveDraft;
    /**
     * Temporary cover at the external storage root that is uploaded with the work and deleted in
     * onDestroy.
     */
    File recordCover;
    @Bean(TopicTagServiceImpl.class)
    TopicTagService topicTagService;
    /**
     * Coordinates stay 0 until onReceiveLocation delivers a fix.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Current location of the media file after it has been moved; it is null until the first save
     * or publish.
     */
    private File to;
    /**
     * @Fields mLocClient : 百度定位

     */
    private LocationClient mLocClient;
    /**
     * @Fields cityCode : 城市code
     */
    private String cityCode;
    /**
     * @Fields city : 城市名称
     */
    private String city;
    private MediaPlayer mediaPlayer;

    @Override
    @AfterViews
    public void initView() {
        LogUtils.println("fileName=" + fileName);
        LogUtils.println("musicName=" + musicName);
        LogUtils.println("bookid=" + bookid);
        LogUtils.println("staffid=" + staffid);
        LogUtils.println("path=" + path);
        LogUtils.println("count=" + count);
        LogUtils.println("askQuestion=" + askQuestion);
        LogUtils.println("recordCoverPath" + recordCoverPath);
        LogUtils.println("draftTime=" + draftTime);
        LogUtils.println("isDraft=" + isDraft);
        LogUtils.println("index=" + index);
        isPublish = false;
        worksUploadService.init(this);
        isSaveDraft = false;
        mDraftsBoxSQLite = new DraftsBoxSQLite();

        /** 加载topic */
        topicTagService.init(this);

        audioStatus = 0;

        // Audio kinds get the music icon and video kinds the video icon; any other index leaves
        // the layout default.
        if (index == 0 || index == 1) {
            mediaState.setImageResource(R.mipmap.savemedia_music);
        } else if (index == 2 || index == 3) {
            mediaState.setImageResource(R.mipmap.savemedia_video);
        }
        try {
            if (isDraft) {
                playmediaView.setText(count);
            } else {
                // A new recording's "03:25" is shown as 03'25''; a null `count` throws here and
                // the catch shows a zero duration instead.
                playmediaView.setText(count.replace(':', '\'') + "''");
            }
        } catch (Exception e) {
            playmediaView.setText("00'00''");
        }
        // Drafts already have a stored cover image; a file that fails to decode leaves the default
        // cover and background.
        if (isDraft) {
            bitmap = BitmapFactory.decodeFile(recordCoverPath);
            if (bitmap != null) {
                gaussianBlurBitmap = FastBlur.doBlur(bitmap, radius, false);
                cover.setImageBitmap(bitmap);
                imageBg.setImageBitmap(gaussianBlurBitmap);
            }
        }
        // The name is filled in only when the recorded file still exists; kinds 1 and 2 also make
        // the name field visible.
        if (index == 0) {
            File file = new File(fileName);
            if (file.exists()) {
                namEditText.setText(musicName);
            }
        } else if (index == 1) {
            File file = new File(fileName);
            if (file.exists()) {
                namEditText.setVisibility(View.VISIBLE);
                namEditText.setText(musicName);
            }
        } else if (index == 2) {
            File file = new File(fileName);
            if (file.exists()) {
                namEditText.setVisibility(View.VISIBLE);
                namEditText.setText(musicName);
            }
        } else if (index == 3) {
            File file = new File(fileName);
            if (file.exists()) {
                namEditText.setText(musicName);
            }
        }
        mEdtAskQuestion.setText(askQuestion);
        // New video recordings take their cover from a frame of the video; new audio recordings
        // keep the layout default until the user picks one.
        if (!isDraft) {
            if (index == 2 || index == 3) {
                videoCover();
            }

        }
        /** 获取标签 */
        topicTagService.topicTagList();
        // The client is only configured here: GPS is on, coordinates are bd09ll, the scan interval
        // is 1000 ms and full addresses are requested. onResume starts it.
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(this);

        /** 设置百度地图相关 */
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
    }

    /**
     * Runs off the UI thread because frame extraction can be slow. A failure in setDataSource is
     * ignored and the later calls run anyway. Frames from videos whose rotation is 90 or 270 are
     * turned upright (270 by 90 degrees, 90 by -90 degrees). The retriever is released in finally
     * before the result is passed to uiVideoCover.
     */
    @Background
    public void videoCover() {
        MediaMetadataRetriever media = null;
        try {
            media = new MediaMetadataRetriever();
            try {
                media.setDataSource(fileName);
            } catch (Exception e) {
            }
            int videoRotation = NumberUtils.stringToInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            LogUtils.println("videoRotation" + videoRotation);
            bitmap = media.getFrameAtTime();
            if (videoRotation == 270 || videoRotation == 90) {
                bitmap = BitMapUtils.rotateBitmap(bitmap, videoRotation == 270 ? 90f : -90f);
            }
        } finally {
            if (media != null)
                try {
                    media.release();
                } catch (IOException e) {
                    LogUtils.outException(e);
                }
        }
        uiVideoCover();
    }

    /**
     * Posts the extracted frame and its blurred copy to the views, which only the UI thread may
     * touch.
     */
    @UiThread
    public void uiVideoCover() {
        if (bitmap != null) {
            cover.setImageBitmap(bitmap);
            gaussianBlurBitmap = FastBlur.doBlur(bitmap, radius, false);
            imageBg.setImageBitmap(gaussianBlurBitmap);
        }
    }

    /**
     * Audio plays inline; video opens the preview screen, using the moved file when `to` is set
     * and the original `path` otherwise.
     */
    @Click(R.id.mediaPlay)
    public void mediaPlayClick() {
        if (index == 0 || index == 1) {
            audioPlay();
        } else if (index == 2 || index == 3) {
            Intent intent = new Intent(SaveMediaActivity.this, PreViewVideoActivity.class);
            if (to != null) {
                intent.setData(Uri.parse(to.getPath()));
            } else {
                intent.setData(Uri.parse(path));
            }
            startActivity(intent);
        }
    }

    /**
     * Toggles playback. The player is created once and then reused, so its source is whichever
     * file existed at first play: `to` if it was already moved, else `fileName`. Each start bumps
     * the generation counter, wrapping past 9999 to 0, and starts a new polling chain with that
     * value so earlier chains stop.
     */
    public void audioPlay() {
        if (audioStatus == 0) {
            playmediaView.setVisibility(View.GONE);
            mediaState.setVisibility(View.GONE);
            playProgressBar.setVisibility(View.VISIBLE);
            pause.setVisibility(View.VISIBLE);
            mediaState.setVisibility(View.GONE);
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    if (to != null) {
                        LogUtils.println(to.getPath());
                        mediaPlayer.setDataSource(to.getPath());
                    } else {
                        LogUtils.println(fileName);
                        mediaPlayer.setDataSource(fileName);
                    }
                    mediaPlayer.prepare();
                }
                mediaPlayer.start();
                audioStatus = 1;
                playProgressBar.setProgress(0);
                calculationProgressCount++;
                if (calculationProgressCount > 9999) {
                    calculationProgressCount = 0;
                }
                calculationProgress(calculationProgressCount);
            } catch (Exception e) {
                LogUtils.outException(e);
            }
        } else {
            playerPause();
        }
    }

    /**
     * Also called from onPause and before publishing, when no player may exist yet; the resulting
     * exception is caught and the status is still reset to idle.
     */
    public void playerPause() {
        try {
            mediaPlayer.pause();
            pause.setVisibility(View.GONE);
            mediaState.setVisibility(View.VISIBLE);
            playmediaView.setVisibility(View.VISIBLE);
            playProgressBar.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
        audioStatus = 0;
    }

    /**
     * Runs on the UI thread one second after each call and reschedules itself. It stops if the
     * screen no longer accepts results, if playback paused, or if a newer play started (the
     * generation no longer matches). Example: at 30 s of 120 s the bar shows 30*100/120 = 25. When
     * the whole seconds reach the duration, the bar goes to 100 and playback pauses.
     */
    @UiThread(delay = 1000)
    public void calculationProgress(int calculationProgressCount) {
        if (!isResponseResult()) {
            return;
        }
        if (audioStatus == 1 && this.calculationProgressCount == calculationProgressCount) {
            int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
            int totalLength = mediaPlayer.getDuration() / 1000;
            if (currentPosition == totalLength) {
                playProgressBar.setProgress(100);
                playerPause();
            } else {
                int pregress = currentPosition * 100 / totalLength;
                playProgressBar.setProgress(pregress);
                calculationProgress(calculationProgressCount);
            }
        }
    }

    /**
     * Both the save button and the close icon save a draft. They refuse index -1 and send users
     * who are not logged in or not bound to the login or binding screen. Upload failures also come
     * through here so the work is kept.
     */
    @Click({R.id.tv_top_store, R.id.iv_top_close})
    public void tvTopStoreClick() {
        if (index == -1) {
            alertMessage("数据异常不能保存!");
            return;
        }
        if (!isLogin()) {
            UserLoginActivity_.intent(SaveMediaActivity.this).start();
            return;
        }
        if (!isBindUser()) {
            alertMessage("您是游客账号，请绑定账户");
            BindingActivity_.intent(SaveMediaActivity.this).start();
            return;
        }
        exceptionSolve();
        alertMessage("作品已存入草稿箱, 您可以在\"我的\"-\"我的作品\"中编辑");
    }

    /**
     * On first call, moves the file unless the work is already a draft or of kind 0, which stay in
     * place. Kind 1 goes to temporary/ as name+millis.amr, kind 2 to person/ as name+millis.mp4
     * and kind 3 to system/ as name.mp4. For example, kind 2 named "Song" at millis 123 becomes
     * person/Song123.mp4. It then writes the cover and inserts a draft row; each call inserts a
     * row.
     */
    private void exceptionSolve() {
        if (!isSaveDraft) {
            File file = new File(fileName);
            if (file.exists()) {
                if (isDraft) {
                    to = new File(fileName);
                } else {
                    long temp_time = System.currentTimeMillis();
                    if (index == 0) {
                        to = new File(fileName);
                    } else if (index == 1) {
                        to = new File(PianoApp_.getInstance().defaultBookPath + "piano/song/temporary/" + namEditText.getText().toString() + temp_time
                                + ".amr");
                        file.renameTo(to);
                    } else if (index == 3) {
                        to = new File(PianoApp_.getInstance().defaultBookPath + "piano/song/system/" + namEditText.getText().toString()
                                + ".mp4");
                        file.renameTo(to);
                    } else if (index == 2) {
                        to = new File(PianoApp_.getInstance().defaultBookPath + "piano/song/person/" + namEditText.getText().toString()
                                + String.valueOf(temp_time) + ".mp4");
                        file.renameTo(to);
                    }
                }
            }
        }
        // getFileName strips the folder and extension, so Song123.mp4 gets Song123.png in the same
        // folder.
        String myRecordName = getFileName(to.getPath());
        storeImageCover(to.getParentFile().getPath() + "/", myRecordName + ".png");
        DraftsBean mBean = new DraftsBean();
        mBean.setAccountId(AppSharePreference.getAccountid());
        // A blank name is stored as a single space.
        if (namEditText.getText().toString().trim() != ""
                && namEditText.getText().toString().trim().length() > 0) {
            mBean.setRecordName(namEditText.getText().toString().trim());
        } else {
            mBean.setRecordName(" ");
        }
        mBean.setBookId(bookid);
        mBean.setStaffId(staffid);
        mBean.setRecordType("" + index);
        // The first save stamps the current millis; later saves and the upload reuse the same key.
        if (draftTime == null) {
            draftTime = String.valueOf(System.currentTimeMillis());
        }
        mBean.setRecordTime(draftTime);
        if (mEdtAskQuestion.getText().toString().trim() != ""
                && mEdtAskQuestion.getText().toString().trim().length() > 0) {
            mBean.setAskQuestion(mEdtAskQuestion.getText().toString().trim());
        } else {
            mBean.setAskQuestion(" ");
        }
        // Drafts already hold the formatted duration; new recordings convert "mm:ss" here.
        if (isDraft) {
            mBean.setRecordDuration(count);
        } else {
            mBean.setRecordDuration(fromatCount(count));
        }
        mBean.setRecordFilePath(to.getPath());
        mBean.setRecordCoverPath(draftBoxCover.getPath());
        isSaveDraft = true;
        mDraftsBoxSQLite.insertDraft(mBean);
    }

    /**
     * Free publish: needMoney 0 picks the free button and progress bar in later callbacks.
     */
    @Click({R.id.freePublishLayout, R.id.freeSendButton})
    public void freePublishLayoutClick() {
        needMoney = 0;
        rlPublishClick();
    }

    /**
     * Fee publish: needMoney 1 picks the fee button and progress bar.
     */
    @Click({R.id.feePublishLayout, R.id.feeSendButton})
    public void feePublishLayoutClick() {
        needMoney = 1;
        rlPublishClick();
    }

    /**
     * Ignored while an upload runs. It requires login and a bound account. Off Wi-Fi it asks first
     * when the stored preference is "false". It rejects an empty name and pauses playback before
     * moving the file and starting the upload.
     */
    public void rlPublishClick() {
        if (!isPublish) {
            if (!isLogin()) {
                UserLoginActivity_.intent(SaveMediaActivity.this).start();
                return;
            }
            if (!isBindUser()) {
                alertMessage("您是游客账号，请绑定账户");
                BindingActivity_.intent(SaveMediaActivity.this).start();
                return;
            }
            if (!NetworkUtils.isWifi() && "false".equals(AppSharePreference.getWhetherToContinue())) {
                showWhetherToContinueDialog();
                return;
            }
            if ("".equals(namEditText.getText().toString().trim())) {
                alertMessage("未命名");
                return;
            }
            playerPause();
            // Once a draft has been saved or the file has been moved by an earlier publish, the
            // file already sits at `to`, so renaming again would look for a path that is gone.
            if (isSaveDraft || to != null) {
                recordMoneyDeletePost();
            } else {
                // Same folder and naming rules as exceptionSolve; kind 0 stays where it is.
                long temp_time = System.currentTimeMillis();
                File file = new File(fileName);
                if (index == 0) {
                    to = file;
                } else if (index == 1) {
                    to = new File(PianoApp_.getInstance().defaultBookPath + "piano/song/temporary/" + namEditText.getText().toString() + temp_time
                            + ".amr");
                    file.renameTo(to);
                } else if (index == 3) {
                    to = new File(PianoApp_.getInstance().defaultBookPath + "piano/song/system/" + namEditText.getText().toString()
                            + ".mp4");
                    file.renameTo(to);
                } else if (index == 2) {
                    to = new File(PianoApp_.getInstance().defaultBookPath + "piano/song/person/" + namEditText.getText().toString()
                            + String.valueOf(temp_time) + ".mp4");
                    file.renameTo(to);
                }
                recordMoneyDeletePost();
            }
        }
    }

    /**
     * Audio opens MediaCoverActivity, and its result starts the clip or gallery chain in
     * onActivityResult. Video opens the frame picker on the moved file once a draft exists,
     * otherwise on `path`.
     */
    @Click({R.id.cover})
    public void coverClick() {
        if (index == 0 || index == 1) {
            Intent intent = new Intent(this, MediaCoverActivity.class);
            intent.putExtra("imagePath", "");
            startActivityForResult(intent, AUDIO_COVER);
        } else if (index == 2 || index == 3) {
            Intent intent = new Intent(this, SetVideoFrameActivity.class);
            if (isSaveDraft) {
                intent.putExtra("path", to.getPath());
            } else {
                intent.putExtra("path", path);
            }
            startActivityForResult(intent, VIDEO_COVER);
        }
    }

    /**
     * First of the two upload steps. The file must exist and be over 5000 bytes. fileType is 1 for
     * audio, 2 for video and 0 otherwise. The answer arrives in worksIsUploadSuccess or
     * worksIsUploadError.
     */
    private void recordMoneyDeletePost() {
        if (to != null && to.exists()) {
            long size = to.length();
            if (size > 5000) {
                isPublish = true;
                TextView textView;
                if (needMoney == 0) {
                    textView = freeSendButton;
                } else {
                    textView = feeSendButton;
                }
                textView.setText(" 作品上传中 ");
                int fileType = 0;
                if (index == 0 || index == 1) {
                    fileType = 1;
                } else if (index == 2 || index == 3) {
                    fileType = 2;
                }
                worksUploadService.worksIsUpload(draftTime, fileType, needMoney);
            } else {
                alertMessage("作品上传失败!文件太小." + size);
            }
        } else {
            alertMessage("文件不存在,上传失败!");
        }
    }

    /**
     * Returns the part between the last slash and the last dot: "/a/b/Song1.mp4" gives "Song1". It
     * returns null when either character is absent.
     */
    public String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * Turns "03:25" into 03'25''.
     */
    public String fromatCount(String count) {
        return count.replace(':', '\'') + "''";
    }

    /**
     * Assumes the cover view holds a BitmapDrawable; the cast fails on any other drawable.
     */
    private void storeImageCover(String path, String name) {
        draftBoxCover = new File(path, name);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) cover.getDrawable();
        BitMapUtils.storeImage(draftBoxCover, bitmapDrawable.getBitmap());
    }

    /**
     * Rewrites the fixed cover.png at the external storage root from the current cover view before
     * each upload; errors are swallowed.
     */
    private void storeImageCover() {
        try {
            if (recordCover == null) {
                recordCover = new File(Environment.getExternalStorageDirectory().getPath() + "/cover.png");
            }
            if (recordCover.exists()) {
                recordCover.delete();
            }
            BitmapDrawable bitmapDrawable = (BitmapDrawable) cover.getDrawable();
            BitMapUtils.storeImage(recordCover, bitmapDrawable.getBitmap());
        } catch (Exception e) {
        }
    }

    /**
     * Each tag group is shown only when its list is non-empty.
     */
    @UiThread
    @Override
    public void topicTagListSuccess(ArrayList<TagBean> conventionalTopics, ArrayList<TagBean> activityTopic) {
        if (TypeUtils.getJsonArraySize(activityTopic) > 0) {
            mLlActivityTags.setVisibility(View.VISIBLE);
            mTtgActivity.setTags(activityTopic);
        } else {
            mLlActivityTags.setVisibility(View.GONE);
        }
        if (TypeUtils.getJsonArraySize(conventionalTopics) > 0) {
            mLlGeneralTags.setVisibility(View.VISIBLE);
            mTtgGeneral.setTags(conventionalTopics);
        } else {
            mLlGeneralTags.setVisibility(View.GONE);
        }
    }

    /**
     * On failure both tag sections are hidden and publishing works without tags.
     */
    @UiThread
    @Override
    public void topicTagListError(String error) {
        mLlActivityTags.setVisibility(View.GONE);
        mLlGeneralTags.setVisibility(View.GONE);
    }

    /**
     * Resets the controls to the idle state, as playerPause does.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        audioStatus = 0;
        pause.setVisibility(View.GONE);
        playProgressBar.setVisibility(View.GONE);
        mediaState.setVisibility(View.VISIBLE);
        playmediaView.setVisibility(View.VISIBLE);
        playProgressBar.setProgress(0);
    }

    /**
     * Stores the response's "remark" value, writes the cover file, then starts the real upload
     * with the response's "data" value and all metadata. The duration is sent in seconds.
     */
    @UiThread
    @Override
    public void worksIsUploadSuccess(JSONObject jsonObject) {
        AppSharePreference.storeGoldBean(TypeUtils.getJsonString(jsonObject, "remark"));
        storeImageCover();
        worksUploadService.worksUpload(TypeUtils.getJsonString(jsonObject, "data"), needMoney, index, to, recordCover,
                namEditText.getText().toString(), bookid, staffid, longitude, latitude, cityCode, city,
                mEdtAskQuestion.getText().toString(), getTagKeys(), getDuration(count));
    }

    /**
     * State -11 saves a draft and shows the ShopMoneyImportDialog. Any other state except -1005
     * saves through tvTopStoreClick, which repeats its login checks. The active button is then
     * reset.
     */
    @UiThread
    @Override
    public void worksIsUploadError(String error, int state) {
        if (state == -11) {
            exceptionSolve();
            if (shopMoneyImportDialog == null) {
                shopMoneyImportDialog = new ShopMoneyImportDialog(this);
            }
            shopMoneyImportDialog.show();
        } else if (state != -1005) {
            tvTopStoreClick();
        }
        isPublish = false;
        ProgressBar progress;
        TextView textView;
        if (needMoney == 0) {
            progress = freeSendProgressBar;
            textView = freeSendButton;
        } else {
            progress = feeSendProgressBar;
            textView = feeSendButton;
        }
        progress.setProgress(0);
        textView.setText("申请发布作品");
        alertMessage(error);
    }

    @Override
    public void worksUploadSuccess(JSONObject jsonObject) {
        deleteDraftMessage();
        worksUploadSuccess();
        isPublish = false;
    }

    @UiThread
    public void worksUploadSuccess() {
        ProgressBar progress;
        if (needMoney == 0) {
            progress = freeSendProgressBar;
        } else {
            progress = feeSendProgressBar;
        }
        progress.setProgress(0);
        alertMessage("作品上传成功,工作人员审核完成后自动发布。您可以在“我的”-“我的作品”中查看");
        finish();
    }

    /**
     * Always deletes the moved file and the original path. The draft row is deleted whenever a
     * draft was saved here or the screen opened a draft. The draft's own cover is deleted only in
     * the latter case.
     */
    private void deleteDraftMessage() {
        if (to != null) {
            FileUtils.deleteAll(to.getPath());
        }
        if (isSaveDraft) {
            if (isDraft) {
                FileUtils.deleteAll(fileName);
                FileUtils.deleteAll(recordCoverPath);
                mDraftsBoxSQLite.deleteDraftByTime(draftTime);
            } else {
                FileUtils.deleteAll(fileName);
                mDraftsBoxSQLite.deleteDraftByTime(draftTime);
            }
        } else {
            if (isDraft) {
                FileUtils.deleteAll(fileName);
                FileUtils.deleteAll(recordCoverPath);
                mDraftsBoxSQLite.deleteDraftByTime(draftTime);
            } else {
                FileUtils.deleteAll(fileName);
            }
        }

    }

    /**
     * Resets the active button and saves the work as a draft so it is not lost.
     */
    @UiThread
    @Override
    public void worksUploadError(String error) {
        isPublish = false;
        ProgressBar progress;
        TextView textView;
        if (needMoney == 0) {
            progress = freeSendProgressBar;
            textView = freeSendButton;
        } else {
            progress = feeSendProgressBar;
            textView = feeSendButton;
        }
        progress.setProgress(0);
        textView.setText("申请发布作品");
        alertMessage(error);
        tvTopStoreClick();
    }

    /**
     * Routes progress to the bar of the button that started the upload.
     */
    @Override
    public void uploadStatusChange(int uploadProgress) {
        if (needMoney == 0) {
            freeSendProgressBar.setProgress(uploadProgress);
        } else {
            feeSendProgressBar.setProgress(uploadProgress);
        }
    }

    /**
     * Each bitmap is recycled at most once and nulled so later checks skip it.
     */
    public void recycledBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (gaussianBlurBitmap != null && !gaussianBlurBitmap.isRecycled()) {
            gaussianBlurBitmap.recycle();
            gaussianBlurBitmap = null;
        }
    }

    /**
     * Recycles the old covers before decoding the returned bytes, then shows the new cover and a
     * blurred background.
     */
    public void createCoverBitMap(byte[] datas) {
        recycledBitmap();
        bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        cover.setImageBitmap(bitmap);
        imageBg.setImageBitmap(FastBlur.doBlur(bitmap, radius, false));
    }

    /**
     * A video frame comes back directly as bytes. For audio, result code Clip_RESULT opens
     * ClipActivity on the chosen path and GALLERY_RESULT opens GalleryActivity. A gallery path is
     * then clipped, and the clip's bytes become the cover.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIDEO_COVER) {
            if (data != null) {
                byte[] datas = data.getByteArrayExtra("bitmap");
                createCoverBitMap(datas);
            }
        }
        if (requestCode == AUDIO_COVER && data != null) {
            if (resultCode == Clip_RESULT) {
                Intent intent = new Intent(this, ClipActivity.class);
                intent.putExtra("imagePath", data.getStringExtra("imagePath"));
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivityForResult(intent, Clip_RESULT);
            }
            if (resultCode == GALLERY_RESULT) {
                Intent intent = new Intent(this, GalleryActivity.class);
                startActivityForResult(intent, GALLERY_RESULT);
            }

        }
        if (requestCode == Clip_RESULT && data != null) {
            byte[] datas = data.getByteArrayExtra("bitmap");
            createCoverBitMap(datas);
        }
        if (requestCode == GALLERY_RESULT && data != null) {
            if (data != null && data.getStringExtra("imagePath") != null) {
                Intent intent = new Intent(this, ClipActivity.class);
                intent.putExtra("imagePath", data.getStringExtra("imagePath"));
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivityForResult(intent, Clip_RESULT);
            }
        }
    }

    /**
     * Location is started only while no city is known, so a fix obtained earlier is not requested
     * again.
     */
    @Override
    protected void onResume() {
        if (city == null) {
            mLocClient.start();
        }
        super.onResume();
    }

    /**
     * Leaving the screen stops location updates and pauses playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }
        // 暂停播放
        playerPause();
    }

    /**
     * Releases the listener, dialog, player, database helper, temporary upload cover and bitmaps
     * before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            if (mLocClient.isStarted()) {
                mLocClient.stop();
            }
        }
        if (shopMoneyImportDialog != null && shopMoneyImportDialog.isShowing()) {
            shopMoneyImportDialog.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mDraftsBoxSQLite != null) {
            mDraftsBoxSQLite.closeTab();
        }
        if (recordCover != null) {
            FileUtils.deleteAll(recordCover);
        }
        recycledBitmap();
        super.onDestroy();
    }

    /**
     * Example: draft "03'25''" splits to "03" and "25"; new "03:25" splits on the colon. A leading
     * zero is dropped ("03" becomes "3"), giving 3*60+25 = 205 seconds.
     */
    private int getDuration(String count) {
        String minutes, seconds;
        int result = 0;
        if (isDraft) {
            String[] parts = count.split("'");
            if (parts[0].length() > 1 && parts[0].startsWith("0")) {
                minutes = parts[0].substring(1, 2);
            } else {
                minutes = parts[0];
            }
            // split("'") drops the trailing empty parts, so parts[1] is the seconds.
            seconds = parts[1].split("''")[0];
            result = Integer.valueOf(minutes) * 60 + Integer.valueOf(seconds);
        } else {
            String[] parts = count.split(":");
            if (parts[0].length() > 1 && parts[0].startsWith("0")) {
                minutes = parts[0].substring(1, 2);
            } else {
                minutes = parts[0];
            }
            seconds = parts[1];
            result = Integer.valueOf(minutes) * 60 + Integer.valueOf(seconds);
        }
        return result;
    }

    /**
     * 拼接选中的活动标签与常规标签
     */
    private String getTagKeys() {
        String tagKeys = "";
        String activityTags = "", generalTags = "";
        if (mTtgActivity != null) {
            activityTags = mTtgActivity.getChoseTagKey();
        }
        if (mTtgGeneral != null) {
            generalTags = mTtgGeneral.getChoseTagKey();
        }
        if (activityTags != null && activityTags.length() > 0) {
            tagKeys = tagKeys + activityTags + "," + generalTags;
        } else {
            tagKeys = tagKeys + generalTags;
        }
        return tagKeys;
    }

    /**
     * One fix is enough: the values are kept and the client is stopped, and a non-null city stops
     * onResume from restarting it.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            cityCode = bdLocation.getCityCode();
            city = bdLocation.getCity();
            longitude = bdLocation.getLongitude();
            latitude = bdLocation.getLatitude();
            mLocClient.stop();
        }
    }

    @Override
    public void onReceivePoi(BDLocation bdLocation) {

    }

    /**
     * A new, unsaved work asks for confirmation and names determineClick as the confirm handler;
     * drafts and saved works just close.
     */
    @Override
    public void onBackPressed() {
        if (!isDraft && !isSaveDraft) {
            showConfirmCancelAskDialog("温馨提示", "你是否放弃该作品", "determineClick");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Discards the recording by deleting the original file, then closes the screen.
     */
    public void determineClick() {
        if (fileName != null) {
            FileUtils.deleteAll(fileName);
        }
        finish();
    }

}
