/*
 * Header for an audio work's details screen: it fills labels, images, stars and tags from a
 * FindSelectBean and drives one MediaPlayer through prepare, play, pause and completion.
 * audioStatus holds the player state (-1 not ready or failed, 0 prepared or paused, 1 playing, 2
 * finished), and the click, prepare and completion callbacks all branch on it. loadData starts a
 * single background prepare; once the player reports ready, onPrepared starts playback, and a
 * self-repeating one-second UI task counts down the remaining time. Pausing saves the position in
 * the bean, and loadData carries it over when the bean is replaced. destroy must be called to
 * release the player.
 */
package com.lorritix.pianostave.views.find;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.user.PersonHomeActivity_;
import com.lorritix.pianostave.adapter.event.PlayInterface;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.TagUtils;
import com.lorritix.pianostave.utils.TimeUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.StarLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_head_production_details_audio)
public class ProductionDetailsAudioHeadView extends LinearLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    MediaPlayer audioView;
    /**
     * Set by the first loadAudio, so the audio source is loaded at most once for this view, even
     * if loadData later passes another bean.
     */
    boolean isLoadPath;
    int audioStatus;
    @ViewById
    StarLayout sl_music_star;
    @ViewById
    LinearLayout ll_music_city;
    @ViewById
    TextView tv_music_address;
    @ViewById
    ImageView iv_music_play_animation;
    @ViewById
    TextView tv_music_user_name;
    @ViewById
    TextView tv_music_publish_time;
    @ViewById
    TextView tv_music_browse_num;
    @ViewById
    ImageView iv_music_control;
    @ViewById
    RelativeLayout rl_music_play_control;
    @ViewById
    ImageView iv_music_cover;
    @ViewById
    ImageView iv_music_user_cover;
    @ViewById
    TopicTagsWithClickGroup ttwcg_music;
    @ViewById
    TextView tv_music_duration;
    @ViewById
    TextView tv_music_name;
    FindSelectBean findSelectBean;
    AnimationDrawable mAnimationDrawable;
    PlayInterface playInterface;
    /**
     * Generation number of the countdown. Each startPlaying bumps it, so pending ticks from an
     * older start see a mismatch and stop, leaving one live chain.
     */
    int calculationProgressCount;

    public void setPlayInterface(PlayInterface playInterface) {
        this.playInterface = playInterface;
    }

    BaseActivity baseActivity;

    public ProductionDetailsAudioHeadView(
            BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }


    @AfterViews
    public void initView() {
        // Runs after the views are bound. audioStatus -1 makes clicks ignored until the player
        // reports ready.
        audioView = new MediaPlayer();
        audioView.setOnPreparedListener(this);
        audioView.setOnCompletionListener(this);
        isLoadPath = false;
        audioStatus = -1;
        // The cast requires that view's layout background to be an AnimationDrawable.
        mAnimationDrawable = (AnimationDrawable) iv_music_play_animation.getBackground();

        ttwcg_music.setmWebTagClickListener(new TopicTagsWithClickGroup.WebTagClickListener() {
            @Override
            public void onClick(int position, String content, String url) {
                TagUtils.openUrl(baseActivity, url);
            }
        });
    }

    public void loadData(FindSelectBean findSelectBean, BitmapLoader mBlHead, BitmapLoader mBlMusicCover) {
        // Copies the saved play position from the previous bean, so a replaced bean resumes where
        // playback was paused.
        if (this.findSelectBean != null) {
            findSelectBean.setLastProgress(this.findSelectBean.getLastProgress());
        }
        this.findSelectBean = findSelectBean;
        iv_music_play_animation.setImageResource(R.drawable.play_animation);
        mBlHead.displayImage(findSelectBean.getUserAvatar(), iv_music_user_cover);
        tv_music_user_name.setText(findSelectBean.getAccountName());
        tv_music_publish_time.setText(MyDateTime.getShowTime(findSelectBean.getUploadDate()));

        String city = findSelectBean.getCity();
        if (city != null && city.length() > 0) {
            tv_music_address.setText(city);
            ll_music_city.setVisibility(View.VISIBLE);
        } else {
            ll_music_city.setVisibility(View.GONE);
        }

        tv_music_browse_num.setText(findSelectBean.getBrowseQuantity());

        tv_music_name.setText(findSelectBean.getRecordName());


        sl_music_star.setDarkStarRes(R.mipmap.no_star);
        sl_music_star.setLightStarRes(R.mipmap.star);
        sl_music_star.setLightStarNum(findSelectBean.getFinalScore());

        mBlMusicCover.displayImage(findSelectBean.getRecordImage(), iv_music_cover);
        ArrayList<TagBean> tags = findSelectBean.getTag();
        if (TypeUtils.getJsonArraySize(tags) > 0) {
            ttwcg_music.setTags(tags);
            ttwcg_music.setVisibility(View.VISIBLE);
        } else {
            ttwcg_music.setVisibility(View.GONE);
        }

        // Only the first loadData actually loads audio; later calls just refresh the labels and
        // images.
        loadAudio();
    }

    public void loadAudio() {
        if (!isLoadPath) {
            loadNetworkAudio();
            isLoadPath = true;
        }
    }

    @Click(R.id.rl_music_play_control)
    protected void audioLayoutClick() {
        // Ignored until a play interface is set and the player is ready. Status 1 pauses; 0 or 2
        // starts.
        if (playInterface != null && audioStatus != -1) {
            if (audioStatus == 1) {
                audioPause();
            } else {
                startPlaying();
            }
        }

    }

    @Background
    public void loadNetworkAudio() {
        // Runs off the UI thread, where the blocking prepare() waits for the stream. Any exception
        // from setDataSource or prepare, such as a bad URL, goes to audioPauseError, which leaves
        // the status at -1 so clicks stay ignored.
        if (audioView.isPlaying()) {
            audioView.stop();
        }
        String recordUrl = findSelectBean.getRecordUrl();
        audioView.reset();
        try {
            audioView.setDataSource(recordUrl);
            audioView.prepare();
        } catch (Exception e) {
            audioPauseError();
        }
    }

    @UiThread
    public void startPlaying() {

        // Starts only from prepared/paused (0) or finished (2); a call while playing or not ready
        // does nothing.
        if (audioStatus == 0 || audioStatus == 2) {

            int lastProgress = findSelectBean.getLastProgress();

            audioView.start();

            // Playback starts before the seek. If the saved position is at or past the end (for
            // example 180000 ms saved for a 180000 ms track), it restarts from 0 and shows the
            // full length. Otherwise the first label uses the position before seekTo, and the next
            // one-second tick corrects it.
            if (lastProgress >= audioView.getDuration()) {
                lastProgress = 0;
                tv_music_duration.setText(TimeUtils.transforme(audioView.getDuration() / 1000));
            } else {
                int cur = audioView.getCurrentPosition() / 1000;
                int dur = audioView.getDuration() / 1000;
                tv_music_duration.setText(TimeUtils.transforme(dur - cur));
            }

            audioView.seekTo(lastProgress);

            // The animation runs only when a play interface is set, but the status and views still
            // switch to playing.
            if (playInterface != null) {
                playInterface.steady();
                mAnimationDrawable.start();
            }

            audioStatus = 1;
            iv_music_control.setVisibility(View.INVISIBLE);
            iv_music_play_animation.setVisibility(View.VISIBLE);
            tv_music_duration.setVisibility(View.VISIBLE);
            // Wraps after 9999 back to 0, so an old pending tick could only match again after
            // 10000 restarts.
            calculationProgressCount++;
            if (calculationProgressCount > 9999) {
                calculationProgressCount = 0;
            }
            calculationProgress(calculationProgressCount);
        }
    }

    @UiThread(delay = 1000)
    public void calculationProgress(int calculationProgressCount) {
        // Each tick runs one second after the last. The chain stops once isResponseResult() is
        // false, the status leaves 1, or a newer startPlaying has changed the generation. Example:
        // at 65 s into a 200 s track, the label shows the formatted value of 135 seconds.
        if (baseActivity.isResponseResult()) {
            if (audioStatus == 1) {
                if (this.calculationProgressCount == calculationProgressCount) {
                    int cur = audioView.getCurrentPosition() / 1000;
                    int dur = audioView.getDuration() / 1000;

                    // A duration under one second counts as 0 whole seconds; the label then shows
                    // 0 and the chain ends.
                    if (dur > 0) {
                        tv_music_duration.setText(TimeUtils.transforme(dur - cur));
                        calculationProgress(calculationProgressCount);
                    } else {
                        tv_music_duration.setText(TimeUtils.transforme(0));
                    }
                }
            }
        }
    }


    public void audioPause() {
        // Without a play interface nothing changes: no position is saved and the status stays as
        // it was.
        if (audioView != null && playInterface != null) {
            int lastProgress = audioView.getCurrentPosition();
            // A position exactly equal to the duration is saved as 0, so the next start begins
            // from the top.
            if (lastProgress == audioView.getDuration()) {
                lastProgress = 0;
            }
            findSelectBean.setLastProgress(lastProgress);

            iv_music_control.setVisibility(View.VISIBLE);
            iv_music_play_animation.setVisibility(View.GONE);
            tv_music_duration.setVisibility(View.GONE);
            playInterface.cancelSteady();
            if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }
            if (audioView.isPlaying()) {
                audioView.pause();
            }
            audioStatus = 0;
        }

    }

    @UiThread
    public void audioPauseError() {
        // Skipped when isResponseResult() is false. Otherwise it pauses and marks the player not
        // ready, so later clicks are ignored.
        if (baseActivity.isResponseResult()) {
            audioPause();
            audioStatus = -1;
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Pauses first only if it was playing, which saves the position. Status 2 then lets a tap
        // start playback again through startPlaying.
        if (audioStatus == 1) {
            audioPause();
        }
        audioStatus = 2;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Moving to status 0 first lets startPlaying pass its status check and begin playback
        // straight away.
        audioStatus = 0;
        startPlaying();
    }

    @Click({R.id.iv_music_user_cover, R.id.tv_music_user_name})
    public void ivMusiCoverClick() {
        PersonHomeActivity_.intent(baseActivity).extra("AccountID", findSelectBean.getAccountID()).start();
    }

    /**
     * Must be the last call on this view, since audioView still refers to the released player
     * afterwards.
     */
    public void destroy() {
        if (audioView != null) {
            if (audioView.isPlaying()) {
                audioView.stop();
            }
            audioView.release();
        }
    }
}
