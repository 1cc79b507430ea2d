/*
 * Plays a work's video at the top of its details page and fills in the author and work details
 * around it. loadData binds the avatar, name, time, city, views, stars, note and tags, and gives
 * the VideoView its path. When the video is prepared, onPrepared moves videoStatus from -1 to 0
 * and calls startPlaying. startPlaying resumes from the bean's saved position, calls steady on the
 * PlayInterface and starts a one-second chain that updates the seek bar and the times. videoPause
 * saves the position back into the bean and calls cancelSteady. onPrepared leads to startPlaying,
 * which calls playInterface without a null check, so setPlayInterface belongs before the video is
 * prepared.
 */
package com.lorritix.pianostave.views.find;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.user.PersonHomeActivity_;
import com.lorritix.pianostave.adapter.event.PlayInterface;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.TagUtils;
import com.lorritix.pianostave.utils.TimeUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.StarLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SeekBarTouchStop;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Video counterpart of ProductionDetailsAudioHeadView: the work's video with play/pause, a seek
 * bar and elapsed/total time, above the author and work details.
 */
@EViewGroup(R.layout.view_head_production_details_video)
public class ProductionDetailsVideoHeadView extends LinearLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Set once the video path has been given. Later loadData calls refresh the text and images
     * but keep the first video.
     */
    boolean isLoadPath;
    /**
     * Playback state: -1 before the video is prepared, 0 when ready or paused, 1 while playing, 2
     * after completion.
     */
    int videoStatus;
    @ViewById
    VideoView video_view;
    @ViewById
    ImageView iv_video_play_control;
    @ViewById
    SeekBar sb_play_controll;
    @ViewById
    TextView tv_current_time;
    @ViewById
    TextView tv_total_time;
    @ViewById
    ImageView iv_video_cover;
    @ViewById
    TextView tv_video_user_name;
    @ViewById
    TextView tv_video_publish_time;
    @ViewById
    LinearLayout ll_video_city;
    @ViewById
    TextView tv_video_address;
    @ViewById
    TextView tv_video_browse_num;
    @ViewById
    TextView tv_video_name;
    @ViewById
    StarLayout sl_video_star;
    @ViewById
    TextView tv_leave_word;
    @ViewById
    TopicTagsWithClickGroup ttwcg_video;
    FindSelectBean findSelectBean;
    PlayInterface playInterface;
    /**
     * Token for the progress chain. Each start increments it, so a chain begun by an earlier start
     * sees a different value and stops.
     */
    int calculationProgressCount;
    BaseActivity baseActivity;

    public ProductionDetailsVideoHeadView(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }

    public void setPlayInterface(PlayInterface playInterface) {
        this.playInterface = playInterface;
    }

    @AfterViews
    public void initView() {
        video_view.setOnPreparedListener(this);
        video_view.setOnCompletionListener(this);
        isLoadPath = false;
        videoStatus = -1;
        // A tapped tag opens its url from the host activity.
        ttwcg_video.setmWebTagClickListener(new TopicTagsWithClickGroup.WebTagClickListener() {
            @Override
            public void onClick(int position, String content, String url) {
                TagUtils.openUrl(baseActivity, url);
            }
        });
    }

    public void loadData(FindSelectBean findSelectBean, BitmapLoader mBlHead) {
        // The position is carried over from the previous bean, so fresh data for the same page
        // does not rewind the video that keeps playing. For example, a bean paused at 30000 ms
        // passes 30000 to its replacement.
        if (this.findSelectBean != null) {
            findSelectBean.setLastProgress(this.findSelectBean.getLastProgress());
        }
        this.findSelectBean = findSelectBean;
        mBlHead.displayImage(findSelectBean.getUserAvatar(), iv_video_cover);
        tv_video_user_name.setText(findSelectBean.getAccountName());
        tv_video_publish_time.setText(TimeUtils.getShowTime(findSelectBean.getUploadDate()));

        String city = findSelectBean.getCity();
        // A null or empty city hides the whole city row, not just its text.
        if (city != null && city.length() > 0) {
            tv_video_address.setText(city);
            ll_video_city.setVisibility(View.VISIBLE);
        } else {
            ll_video_city.setVisibility(View.GONE);
        }

        tv_video_browse_num.setText(findSelectBean.getBrowseQuantity());
        tv_video_name.setText(findSelectBean.getRecordName());

        sl_video_star.setDarkStarRes(R.mipmap.no_star);
        sl_video_star.setLightStarRes(R.mipmap.star);
        sl_video_star.setLightStarNum(findSelectBean.getFinalScore());

        String quiz = findSelectBean.getQuiz();
        // A note of only spaces counts as empty and is hidden; otherwise the trimmed text is
        // shown.
        if (quiz != null && quiz.trim().length() > 0) {
            tv_leave_word.setText(quiz.trim());
            tv_leave_word.setVisibility(View.VISIBLE);
        } else {
            tv_leave_word.setVisibility(View.GONE);
        }

        ArrayList<TagBean> tags = findSelectBean.getTag();
        if (TypeUtils.getJsonArraySize(tags) > 0) {
            ttwcg_video.setTags(tags);
            ttwcg_video.setVisibility(View.VISIBLE);
        } else {
            ttwcg_video.setVisibility(View.GONE);
        }

        // Only the first call sets the path, so onPrepared (and its automatic start) follows only
        // that first load.
        if (!isLoadPath) {
            video_view.setVideoPath(findSelectBean.getRecordUrl());
            isLoadPath = true;
        }
    }

    @Click(R.id.rl_video_play)
    protected void videoLayoutClick() {
        // Clicks are ignored until the video is prepared and a PlayInterface has been set.
        if (playInterface != null && videoStatus != -1) {
            if (videoStatus == 1) {
                videoPause();
            } else {
                startPlaying();
            }
        }
    }

    public void startPlaying() {
        // Only states 0 and 2 start playback. A call before preparing (-1) or while playing (1)
        // does nothing.
        if (videoStatus == 0 || videoStatus == 2) {
            int lastProgress = findSelectBean.getLastProgress();
            // A saved position at or past the end restarts the video. With a 1000 ms video saved
            // at 1000, seekTo(0) is used.
            if (lastProgress >= video_view.getDuration()) {
                lastProgress = 0;
            }
            video_view.seekTo(lastProgress);
            video_view.start();
            playInterface.steady();
            videoStatus = 1;
            iv_video_play_control.setVisibility(View.GONE);
            // The token wraps from 10000 back to 0, so the int never grows without bound.
            calculationProgressCount++;
            if (calculationProgressCount > 9999) {
                calculationProgressCount = 0;
            }
            calculationProgress(calculationProgressCount);
        }
    }

    @UiThread(delay = 1000)
    public void calculationProgress(int calculationProgressCount) {
        // The one-second chain ends when the activity stops accepting results, playback leaves
        // state 1 or a newer start replaces the token.
        if (baseActivity.isResponseResult() && videoStatus == 1
                && this.calculationProgressCount == calculationProgressCount) {
            showProgress();
            calculationProgress(calculationProgressCount);
        }
    }

    /**
     * Positions are in milliseconds; the bar shows a percentage and the labels seconds.
     */
    private void showProgress() {
        int duration = video_view.getDuration();
        int currentPosition = video_view.getCurrentPosition();
        // The guard avoids dividing by zero before the duration is known. For example, 45000 ms of
        // 180000 gives 25 on the bar and 45 and 180 seconds on the labels.
        sb_play_controll.setProgress(duration > 0 ? currentPosition * 100 / duration : 0);
        tv_current_time.setText(TimeUtils.transforme(currentPosition / 1000));
        tv_total_time.setText(TimeUtils.transforme(duration / 1000));
    }

    @SeekBarTouchStop(R.id.sb_play_controll)
    void seekBarTouchStop(SeekBar seekBar) {
        if (videoStatus != -1) {
            // The bar's percentage is turned back into milliseconds: 25 on a 180000 ms video seeks
            // to 45000. The drag is ignored until the video is prepared.
            video_view.seekTo(video_view.getDuration() * seekBar.getProgress() / 100);
            showProgress();
        }
    }

    public void videoPause() {
        if (playInterface != null) {
            int lastProgress = video_view.getCurrentPosition();
            // A position equal to the duration is saved as 0, so the next start begins from the
            // start.
            if (lastProgress == video_view.getDuration()) {
                lastProgress = 0;
            }
            findSelectBean.setLastProgress(lastProgress);
            iv_video_play_control.setVisibility(View.VISIBLE);
            playInterface.cancelSteady();
            // The pause call is guarded because onCompletion also arrives here after the player
            // has already stopped.
            if (video_view.isPlaying()) {
                video_view.pause();
            }
            // State 0 lets the next click or startPlaying resume from the saved position.
            videoStatus = 0;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The view is paused and the position saved before the state is set to 2, so startPlaying
        // accepts the next click.
        if (videoStatus == 1) {
            videoPause();
        }
        videoStatus = 2;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts automatically once the video is prepared.
        videoStatus = 0;
        showProgress();
        startPlaying();
    }

    @Click({R.id.iv_video_cover, R.id.tv_video_user_name})
    public void ivVideoCoverClick() {
        // Tapping the avatar or the name opens the author's home page, passing the account id as
        // "AccountID".
        PersonHomeActivity_.intent(baseActivity).extra("AccountID", findSelectBean.getAccountID()).start();
    }

    public void destroy() {
        // Stops the VideoView and releases its player.
        video_view.stopPlayback();
    }
}
