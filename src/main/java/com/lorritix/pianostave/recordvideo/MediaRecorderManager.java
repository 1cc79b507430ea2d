/*
 * Records microphone audio and hands finished recordings or videos to SaveMediaActivity. The index
 * given at construction picks the mode: 0 and 1 record into the temporary folder, while 2 and 3
 * only take an already made video path through sendVideoName. startMediaRecorder must run before
 * stopMediaRecorder or stopRecoderNoSave, because those read the shared mRecorder, isStart and
 * fileName it leaves behind. The failure path for index 0 resets imageView2, which only the
 * six-argument constructor sets; the failure path for index 1 resets imageView, which only the
 * four-argument constructor sets.
 */
package com.lorritix.pianostave.recordvideo;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.recordvideo.SaveMediaActivity_;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.utils.FileUtils;
import com.lorritix.pianostave.utils.MyDateTime;

import java.io.File;
import java.util.Calendar;

public class MediaRecorderManager
{
   //   是否开始
    private boolean isStart = false;
    /**
     * Mode selector: 0 and 1 are audio recording, 2 and 3 are video hand-off in sendVideoName.
     */
    private int index;
    private String videoName;
    private ImageView imageView;
    private String bookid;
    private String staffid;
    /**
     * Output path of the current recording or video, passed to SaveMediaActivity and deleted by
     * stopRecoderNoSave.
     */
    private String fileName;
    private ImageButton imageView2;
    /**
     * Passed on as musicName; only index 0 recording and sendVideoName assign it, otherwise it
     * keeps its earlier value or null.
     */
    String fileNames;
    private String MusicName;
    File systemFile;
    File personFile;
    File temporaryFile;
    private MediaRecorder mRecorder;
    private Context mContext;

    public MediaRecorderManager(Context mContext, int index, String videoName)
    {
        this.mContext = mContext;
        this.index = index;
        this.videoName = videoName;

    }

    public MediaRecorderManager(Context mContext, int index, String musicName, ImageView imageView)
    {
        this.mContext = mContext;
        this.index = index;
        this.MusicName = musicName;
        this.imageView = imageView;

    }

    public MediaRecorderManager(Context mContext, int index, String videoName, String bookid, String staffid)
    {
        this.mContext = mContext;
        this.index = index;
        this.videoName = videoName;
        this.bookid = bookid;
        this.staffid = staffid;

    }

    public MediaRecorderManager(Context mContext, int index, String musicName, String bookid, String staffid, ImageButton imageView)
    {
        this.mContext = mContext;
        this.index = index;
        this.MusicName = musicName;
        this.bookid = bookid;
        this.staffid = staffid;
        this.imageView2 = imageView;

    }

    //是否有SdCard
    private boolean hasSdcard()
    {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only also returns false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public boolean startMediaRecorder()
    {
        // The system, person and temporary folders are made on every start, before any recorder is
        // set up.
        creatFile(systemFile, PianoApp_.getInstance().defaultBookPath + "piano/song/system");
        creatFile(personFile, PianoApp_.getInstance().defaultBookPath + "piano/song/person");
        creatFile(temporaryFile, PianoApp_.getInstance().defaultBookPath + "piano/song/temporary");
        //  如果你的录音机正在录音，就停止并释放
        if (mRecorder != null && isStart)
        {
            // Errors from stopping a previous recording are ignored so a new recording can still
            // begin.
            try
            {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                isStart = false;
            } catch (Exception e)
            {

            }

        }
        Calendar calendar = Calendar.getInstance();
        long currenttime = calendar.getTimeInMillis();
        // Reset first, so an index other than 0 or 1, or unmounted storage, leaves fileName empty
        // while the method still returns true.
        fileName = "";
        if (index == 0 && hasSdcard())
        {
            try
            {
                // The name joins the music name with MyDateTime's formatting of the current time,
                // e.g. MusicName "scale" gives .../temporary/scale<formatted time>.amr.
                fileName += PianoApp_.getInstance().defaultBookPath + "/piano/song/temporary/" + MusicName + MyDateTime.getDateTime(currenttime) + ".amr";
                fileNames = MusicName;
                mRecorder = new MediaRecorder();
                //设置麦克风
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // MediaRecorder needs this order: source, then output format, then output file and
                // encoder, then prepare before start.
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mRecorder.setOutputFile(fileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                //准备、开始
                mRecorder.prepare();
                mRecorder.start();
                isStart = true;
                // The listener is attached after start and its body is empty, so errors the
                // recorder reports are not acted on.
                mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener()
                {
                    @Override
                    public void onError(MediaRecorder mr, int what, int extra)
                    {
                    }
                });
            } catch (Exception e)
            {
                // A recorder that failed during setup is released, the record button's background
                // is reset, and false tells the caller nothing is recording.
                if (mRecorder != null)
                {
                    mRecorder.release();
                    mRecorder = null;
                }
                Toast.makeText(mContext, "请检查录音权限", Toast.LENGTH_SHORT).show();
                imageView2.setBackgroundResource(R.drawable.stave_record);
                return false;
            }
        } else if (index == 1 && hasSdcard())
        {
            try
            {
                fileName = "";
                // Unlike index 0, the name is just the raw millisecond time, e.g.
                // .../temporary/<millis>.amr, with no music name.
                fileName += PianoApp_.getInstance().defaultBookPath + "piano/song/temporary/" + currenttime + ".amr";
                mRecorder = new MediaRecorder();
                //设置麦克风
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mRecorder.setOutputFile(fileName);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                //准备、开始
                mRecorder.prepare();
                mRecorder.start();
                isStart = true;
            } catch (Exception e)
            {
                if (mRecorder != null)
                {
                    mRecorder.release();
                    mRecorder = null;
                }
                Toast.makeText(mContext, "请检查录音权限", Toast.LENGTH_SHORT).show();
                imageView.setImageResource(R.drawable.recordsss_start);
                return false;
            }

        }
        // True is also returned when no recorder was started, for index 2 or 3 or when storage is
        // not mounted.
        return true;
    }

    /**
     * 获取自上次调用以来的最大振幅，未录音时为0
     */
    public int getAmplitude()
    {
        return mRecorder != null ? mRecorder.getMaxAmplitude() : 0;
    }


    /**
     * Stops a running recording, then opens SaveMediaActivity with the current fileName and
     * fileNames, even if nothing was recording. If stopping fails, it shows a message and opens
     * nothing.
     */
    public void stopMediaRecorder(String count)
    {
        if (mRecorder != null && isStart)
        {
            try
            {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
                isStart = false;
            } catch (Exception e)
            {
                // If stop throws, the recorder is still released, but the partial file at fileName
                // stays and the save screen is not opened.
                mRecorder.release();
                mRecorder = null;
                isStart = false;
                Toast.makeText(mContext, "录音失败", Toast.LENGTH_SHORT).show();
                return;
            }

        }

        SaveMediaActivity_.intent(mContext)
                .index(index)
                .fileName(fileName)
                .musicName(fileNames)
                .bookid(bookid)
                .staffid(staffid)
                .count(count)
                .isDraft(false)
                .start();
    }

    //不保留点击停止录音
    public void stopRecoderNoSave()
    {
        // Nothing happens unless a recording is running, so a file kept by an earlier
        // stopMediaRecorder is never deleted here.
        if (mRecorder != null && isStart)
        {
            try
            {
                if (mRecorder != null)
                {
                    mRecorder.stop();
                    mRecorder.release();
                    mRecorder = null;
                    isStart = false;
                    // The partial file is deleted after stop and release. If stop throws, the
                    // recorder is still released and the file deleted.
                    FileUtils.deleteAll(fileName);
                }
            } catch (Exception e)
            {
                if (mRecorder != null)
                {
                    mRecorder.release();
                    mRecorder = null;
                }
                isStart = false;
                new File(fileName).delete();
            }

        }
    }


    //创建录制所需的文件夹
    public void createVideoFile()
    {
        // Creates the same three folders as startMediaRecorder, without starting a recorder.
        creatFile(systemFile, PianoApp_.getInstance().defaultBookPath + "piano/song/system");
        creatFile(personFile, PianoApp_.getInstance().defaultBookPath + "piano/song/person");
        creatFile(temporaryFile, PianoApp_.getInstance().defaultBookPath + "piano/song/temporary");
    }

    public void sendVideoName(String nameVideo, String musicNames, String count)
    {
        Calendar calendar = Calendar.getInstance();
        long currenttime = calendar.getTimeInMillis();
        // This default is replaced only for index 2 or 3 with storage mounted; otherwise the save
        // screen gets defaultBookPath as fileName.
        fileName = PianoApp_.getInstance().defaultBookPath;

        if (index == 3 && hasSdcard())
        {
            try
            {
                fileName = nameVideo;
                fileNames = musicNames;
            } catch (Exception e)
            {
                Toast.makeText(mContext, "视频录制有错", Toast.LENGTH_SHORT).show();
            }
        }

        if (index == 2 && hasSdcard())
        {
            try
            {
                fileName = nameVideo;
                fileNames = musicNames;
            } catch (Exception e)
            {
                Toast.makeText(mContext, "视频录制有错", Toast.LENGTH_SHORT).show();
            }
        }
        // The two video modes differ only in path: index 2 joins nameVideo and fileNames, e.g.
        // "/dir/" and "clip.mp4" give "/dir/clip.mp4", while index 3 passes nameVideo alone. Any
        // other index opens nothing.
        if (index == 2)
        {
            SaveMediaActivity_.intent(mContext)
                    .index(index)
                    .fileName(fileName)
                    .musicName(fileNames)
                    .bookid(bookid)
                    .staffid(staffid)
                    .count(count)
                    .isDraft(false)
                    .path(nameVideo + fileNames)
                    .start();
        } else if (index == 3)
        {
            SaveMediaActivity_.intent(mContext)
                    .index(index)
                    .fileName(fileName)
                    .musicName(fileNames)
                    .bookid(bookid)
                    .staffid(staffid)
                    .count(count)
                    .isDraft(false)
                    .path(nameVideo)
                    .start();
        }

    }

    //文件夹不存在时创建
    private void creatFile(File file, String PATH)
    {
        // mkdirs also creates missing parent folders, and its result is ignored; an existing
        // folder is left as is.
        file = new File(PATH);
        if (!file.exists())
        {
            file.mkdirs();
        }
    }

}
