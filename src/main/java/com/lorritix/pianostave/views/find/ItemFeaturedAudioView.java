/*
 * Shows one featured audio recording as a list item and plays it through a MediaPlayer supplied by
 * the host. loadData copies a FindSelectBean into the views, and like and collect taps go to
 * listeners that are handed this view. A play tap asks FeaturedAudioInterface to stop the previous
 * item, takes its player and prepares the recording URL on a background thread. startPlaying then
 * starts from the bean's saved progress and runs a one-second countdown chain. audioPause writes
 * the position back into the bean, drops the player and ends that chain.
 */
package com.lorritix.pianostave.views.find;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.activity.user.PersonHomeActivity_;
import com.lorritix.pianostave.adapter.event.collect.AddCollectListener;
import com.lorritix.pianostave.adapter.event.collect.AddLikeListener;
import com.lorritix.pianostave.adapter.event.collect.ICollectShowView;
import com.lorritix.pianostave.adapter.event.collect.ILikeShowView;
import com.lorritix.pianostave.bean.AdoptCommentBean;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.iview.IView;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.NumberUtils;
import com.lorritix.pianostave.utils.TagUtils;
import com.lorritix.pianostave.utils.TimeUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.StarLayout;

import java.util.ArrayList;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 精选曲作品音频自定义View
 */
@EViewGroup(R.layout.view_item_featured_audio)
public class ItemFeaturedAudioView extends LinearLayout implements ICollectShowView, ILikeShowView {
    /**
     * Injected by AndroidAnnotations, which matches each field name to a view id in the layout, so
     * all these stay null until initView runs.
     */
    @ViewById
    ImageView iv_music_user_cover, iv_music_teacher_cover, iv_music_teacher_auth, iv_music_adopted, iv_music_cover, iv_music_control, iv_music_play_animation,
            iv_music_praise, iv_music_collect, iv_music_share, iv_music_comment;
    @ViewById
    TextView tv_music_user_name, tv_music_publish_time, tv_music_browse_num, tv_music_address, tv_music_name, tv_music_leave_word,
            tv_music_duration, tv_music_teacher_num, tv_music_teacher_name, tv_music_teacher_school, tv_music_teacher_comment_time, tv_music_teacher_comment_content,
            tv_music_praise_num, tv_music_comment_num, tv_music_collect_num, tv_music_wait_teacher_comment, tv_diver;
    @ViewById
    RelativeLayout rl_music_teacher, rl_music_play_control;
    @ViewById
    LinearLayout ll_music_city, ll_music_praise, ll_music_comment, ll_music_collect;
    @ViewById
    View teacherCommentLayout;
    @ViewById
    StarLayout sl_music_star;
    @ViewById
    TopicTagsWithClickGroup ttwcg_music;
    /**
     * Shared player taken from featuredAudioInterface on each play tap and set back to null in
     * audioPause, so it is non-null only while this item owns playback.
     */
    MediaPlayer audioView;
    /**
     * audioStatus is 0 when idle and 1 when playing. calculationProgressCount is a generation
     * number that each startPlaying raises, so countdown chains from earlier plays stop at their
     * next tick.
     */
    int audioStatus, calculationProgressCount;
    FeaturedAudioInterface featuredAudioInterface;
    AnimationDrawable mAnimationDrawable;
    FindSelectBean findSelectBean;
    /**
     * Context for the share dialog, tag links and opening the person home screen.
     */
    private BaseActivity baseActivity;
    IView iView;
    AddLikeListener addLikeListener;
    AddCollectListener addCollectListener;

    public ItemFeaturedAudioView(BaseActivity baseActivity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
    }


    public void setIView(IView iView) {
        this.iView = iView;
    }

    public void setFeaturedAudioInterface(FeaturedAudioInterface featuredAudioInterface) {
        this.featuredAudioInterface = featuredAudioInterface;
    }

    public void setAddCollectListener(AddCollectListener addCollectListener) {
        this.addCollectListener = addCollectListener;
    }

    public void setAddLikeListener(AddLikeListener addLikeListener) {
        this.addLikeListener = addLikeListener;
    }

    @AfterViews
    public void initView() {
        // The animation drawable is read from the background, so the layout must give
        // iv_music_play_animation an AnimationDrawable background or this cast fails.
        audioStatus = 0;
        mAnimationDrawable = (AnimationDrawable) iv_music_play_animation.getBackground();
        ttwcg_music.setmWebTagClickListener(new TopicTagsWithClickGroup.WebTagClickListener() {
            @Override
            public void onClick(int position, String tagName, String tagUrl) {
                TagUtils.openUrl(baseActivity, tagUrl);
            }
        });
    }

    /**
     * @return audioStatus
     * 0 不在播放状态
     * 1 音频播放中
     */
    public int getAudioStatus() {
        return audioStatus;
    }

    /**
     * May run again on a recycled view with a new bean, so every visibility is set in both
     * branches. If the view was playing, it is paused at the end.
     */
    public void loadData(FindSelectBean findSelectBean, int index, BitmapLoader mBlHead, BitmapLoader mBlMusicCover) {
        this.findSelectBean = findSelectBean;
        iv_music_play_animation.setImageResource(R.drawable.play_animation);

        mBlHead.displayImage(findSelectBean.getUserAvatar(), iv_music_user_cover);
        tv_music_user_name.setText(findSelectBean.getAccountName());
        tv_music_publish_time.setText(MyDateTime.getShowTime(findSelectBean.getUploadDate()));

        String city = findSelectBean.getCity();
        if (city != null && city.length() > 0) {
            tv_music_address.setText(city);

            ll_music_city.setVisibility(VISIBLE);
        } else {
            ll_music_city.setVisibility(GONE);
        }

        ArrayList<AdoptCommentBean> adoptComment = findSelectBean.getAdoptComment();
        // A status of 1 with no adopted comments shows the waiting-for-teacher placeholder instead
        // of the teacher row.
        if (findSelectBean.getStatus() == 1 && TypeUtils.getJsonArraySize(adoptComment) <= 0) {
            rl_music_teacher.setVisibility(GONE);
            tv_music_wait_teacher_comment.setVisibility(VISIBLE);
        } else {
            rl_music_teacher.setVisibility(VISIBLE);
            tv_music_wait_teacher_comment.setVisibility(GONE);
        }
        tv_music_browse_num.setText(findSelectBean.getBrowseQuantity());
        tv_music_name.setText(findSelectBean.getRecordName());
        sl_music_star.setDarkStarRes(R.mipmap.no_star);
        sl_music_star.setLightStarRes(R.mipmap.star);
        sl_music_star.setLightStarNum(findSelectBean.getFinalScore());
        String quiz = findSelectBean.getQuiz();
        // Whitespace-only text counts as empty, so a quiz of "  " hides the message line.
        if (quiz != null && quiz.trim().length() > 0) {
            tv_music_leave_word.setText(quiz.trim());
            tv_music_leave_word.setVisibility(VISIBLE);
        } else {
            tv_music_leave_word.setVisibility(GONE);
        }
        mBlMusicCover.displayImage(findSelectBean.getRecordImage(), iv_music_cover);

        ArrayList<TagBean> tags = findSelectBean.getTag();
        if (TypeUtils.getJsonArraySize(tags) > 0) {
            ttwcg_music.setTags(tags);
            ttwcg_music.setVisibility(VISIBLE);
        } else {
            ttwcg_music.setVisibility(GONE);
        }

        // Only the first adopted comment is shown. Badges use INVISIBLE rather than GONE, so the
        // row keeps its layout.
        if (adoptComment != null && TypeUtils.getJsonArraySize(adoptComment) > 0) {
            AdoptCommentBean mAdoptCommentBean = TypeUtils.getListObject(adoptComment, 0);
            mBlHead.displayImage(mAdoptCommentBean.getAvatarCover(), iv_music_teacher_cover);

            if (mAdoptCommentBean.isAuth()) {
                iv_music_teacher_auth.setVisibility(VISIBLE);
            } else {
                iv_music_teacher_auth.setVisibility(INVISIBLE);
            }

            if (mAdoptCommentBean.isAdopt()) {
                iv_music_adopted.setVisibility(VISIBLE);
            } else {
                iv_music_adopted.setVisibility(INVISIBLE);
            }

            tv_music_teacher_name.setText(mAdoptCommentBean.getTeacherName());
            tv_music_teacher_school.setText("(" + mAdoptCommentBean.getGraduatedFrom() + ")");
            tv_music_teacher_comment_time.setText(MyDateTime.getShowTime(mAdoptCommentBean.getAllotExpireTime()));
            tv_music_teacher_comment_content.setText(mAdoptCommentBean.getComment());
            teacherCommentLayout.setVisibility(VISIBLE);
        } else {
            // With no comment to show, the block stays visible only when needMoney is non-zero.
            if (findSelectBean.getNeedMoney() == 0) {
                teacherCommentLayout.setVisibility(GONE);
            } else {
                teacherCommentLayout.setVisibility(VISIBLE);
            }

        }
        // The count in default colour, followed by grey text reading "teachers reviewed this
        // work".
        tv_music_teacher_num.setText(Html.fromHtml(findSelectBean.getTeacherCount() + "<font color=\"#999999\">位老师点评了该作品</font>"));
        tv_music_praise_num.setText(findSelectBean.getPraiseCount());
        tv_music_comment_num.setText(findSelectBean.getCommentCount());
        tv_music_collect_num.setText(findSelectBean.getFavoriteCount());
        // Seeded from the server string so updateCollect can adjust it locally without reparsing.
        collectNum = NumberUtils.stringToInt(findSelectBean.getFavoriteCount());
        showCollect();
        showLike();
        if (audioStatus == 1) {
            audioPause();
        }
    }


    @Override
    public void showCollect() {
        boolean isFavorite = findSelectBean.getIsFavorite();
        if (isFavorite) {
            iv_music_collect.setBackgroundResource(R.mipmap.select_collected);
        } else {
            iv_music_collect.setBackgroundResource(R.mipmap.select_no_collect);
        }
    }

    @Override
    public FindSelectBean getFindSelectBean() {
        return findSelectBean;
    }

    /**
     * Treats isFavorite as already toggled: with a count of 5, a true flag shows 6 and a false
     * flag shows 4.
     */
    @Override
    public void updateCollect() {
        boolean isFavorite = findSelectBean.getIsFavorite();
        if (isFavorite) {
            collectNum++;
            tv_music_collect_num.setText(collectNum + "");
        } else {
            collectNum--;
            tv_music_collect_num.setText(collectNum + "");
        }
    }

    int collectNum;

    @Override
    public void showLike() {
        boolean isPraise = findSelectBean.getIsPraise();
        if (isPraise) {
            // A praised item shows the stored count plus one, so "12" is displayed as 13.
            tv_music_praise_num.setText(NumberUtils.stringToInt(findSelectBean.getPraiseCount()) + 1 + "");
            iv_music_praise.setBackgroundResource(R.mipmap.select_praised);
        } else {
            iv_music_praise.setBackgroundResource(R.mipmap.select_no_praise);
        }
    }

    /**
     * With no interface set, taps do nothing. audioStatus becomes 1 right away, before background
     * preparation ends, so a second tap pauses even mid-load.
     */
    @Click(R.id.rl_music_play_control)
    protected void audioLayoutClick() {
        if (featuredAudioInterface != null) {
            if (audioStatus == 1) {
                audioPause();
            } else {
                // Runs before taking the shared player so the previous item can release it first.
                featuredAudioInterface.stopLastAudio(this);
                audioView = featuredAudioInterface.getAudioView();
                loadNetworkAudio();
                audioStatus = 1;
            }
        }
    }

    /**
     * 加载网络音频
     */
    @Background
    public void loadNetworkAudio() {
        // prepare blocks until the stream is ready, hence the background thread. reset clears any
        // earlier source because setDataSource is only allowed from the idle state.
        if (audioView.isPlaying()) {
            audioView.stop();
        }
        String recordUrl = findSelectBean.getRecordUrl();
        audioView.reset();
        try {
            audioView.setDataSource(recordUrl);
            audioView.prepare();
        } catch (Exception e) {
            // Any failure to set or prepare the source is sent back to the UI thread, which resets
            // this item to its paused look.
            audioPauseError();
        }
    }

    /**
     * 开始播放
     */
    @UiThread
    public void startPlaying() {
        // Expects the player to be prepared. lastProgress is in milliseconds.
        int lastProgress = findSelectBean.getLastProgress();
        audioView.start();

        // A saved position at or past the end restarts from 0 and shows the full length. A 185000
        // ms track sends 185 seconds to transforme.
        if (lastProgress >= audioView.getDuration()) {
            lastProgress = 0;
            tv_music_duration.setText(TimeUtils.transforme(audioView.getDuration() / 1000));
        } else {
            // Read right after start and before the seek, so the shown remaining time is close to
            // the full length on the first frame.
            int position = audioView.getCurrentPosition() / 1000;
            int duration = audioView.getDuration() / 1000;
            tv_music_duration.setText(TimeUtils.transforme(duration - position));
        }
        audioView.seekTo(lastProgress);

        featuredAudioInterface.steady();

        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
        iv_music_control.setVisibility(INVISIBLE);
        iv_music_play_animation.setVisibility(VISIBLE);
        tv_music_duration.setVisibility(VISIBLE);

        // Wraps from 9999 back to 0 to stay bounded. The new value is passed to the chain so the
        // chain can recognise itself.
        calculationProgressCount ++;
        if (calculationProgressCount > 9999){
            calculationProgressCount = 0;
        }
        calculationProgress(calculationProgressCount);
    }

    /**
     * Runs on the UI thread one second after each call and reschedules itself. It keeps going only
     * while iView reports a response, the item is playing and no newer play has started.
     */
    @UiThread(delay = 1000)
    public void calculationProgress(int calculationProgressCount) {
        if (iView.isResponseResult() && audioStatus == 1 && this.calculationProgressCount == calculationProgressCount) {
            int position = audioView.getCurrentPosition() / 1000;
            int duration = audioView.getDuration() / 1000;
            // With a duration of 185 and a position of 40, this shows 145 and schedules the next
            // tick. An unknown duration of 0 shows 0 and ends the chain.
            if (duration > 0) {
                tv_music_duration.setText(TimeUtils.transforme(duration - position));
                calculationProgress(calculationProgressCount);
            } else {
                tv_music_duration.setText(TimeUtils.transforme(0));
            }
        }
    }


    /**
     * 暂停播放
     */
    public void audioPause() {
        // Needs both a player and the interface, so calling it while idle does nothing.
        if (audioView != null && featuredAudioInterface != null) {
            int lastProgress = audioView.getCurrentPosition();
            // A position exactly at the end is stored as 0, so the next play starts from the
            // beginning.
            if (lastProgress == audioView.getDuration()){
                lastProgress = 0;
            }
            findSelectBean.setLastProgress(lastProgress);

            iv_music_control.setVisibility(VISIBLE);
            iv_music_play_animation.setVisibility(GONE);
            tv_music_duration.setVisibility(GONE);

            featuredAudioInterface.cancelSteady();

            if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                mAnimationDrawable.stop();
            }

            if (audioView.isPlaying()) {
                audioView.stop();
            }
            // Dropping the reference and clearing audioStatus makes the pending countdown tick
            // fail its check and stop.
            audioView = null;
            audioStatus = 0;
        }
    }

    /**
     * 网络音频加载失败 处理代码
     */
    @UiThread
    public void audioPauseError() {
        // Moves the pause onto the UI thread, because the error comes from the background loader.
        audioPause();
    }

    @Click(R.id.ll_music_praise)
    public void addLikeClick() {
        // The listener receives this view as the ILikeShowView it can refresh.
        if (addLikeListener != null) {
            addLikeListener.addLike(this, findSelectBean);
        }
    }

    @Click(R.id.ll_music_collect)
    public void addCollectClick() {
        // The listener receives this view as the ICollectShowView it can refresh.
        if (addCollectListener != null) {
            addCollectListener.addCollect(this, findSelectBean);
        }
    }

    @Click(R.id.iv_music_share)
    public void shareClick() {
        if (findSelectBean != null) {
            String recordName = findSelectBean.getRecordName();
            // Picks a share picture number from 1 to 29 at random. The page link carries the
            // record ID.
            int image = new Random().nextInt(29) + 1;
            String imageUrl = "http://image.share-host.example/share/1/" + image + ".jpg";
            String url = "http://m.share-site.example/shared/RecordShared.html?recordid=" + findSelectBean.getRecordID();
            String message = "这首《" + recordName + "》弹的很不错，还有专业老师点评，快来欣赏吧。【示例音乐教育】";
            baseActivity.showShareDialog(message, url, imageUrl, recordName, 0);
        }
    }

    @Click(R.id.rl_music_comment)
    public void enterDetailsClcik() {
        // Opens the details screen with the record ID, the bean itself and a file type of 1.
        ProductionDetailsActivity_.intent(getContext()).recordID(findSelectBean.getRecordID()).findSelectBean(findSelectBean).fileType(1).start();
    }

    @Click({R.id.iv_music_user_cover, R.id.tv_music_user_name})
    public void ivMusicUserCoverClick() {
        // A tap on the uploader's avatar or name opens their home page, passing AccountID as an
        // extra.
        PersonHomeActivity_.intent(baseActivity)
                .extra("AccountID", findSelectBean.getAccountID())
                .start();
    }

    @Click({R.id.iv_music_teacher_cover, R.id.tv_music_teacher_name})
    public void ivMusicTeacherCoverClick() {
        // Reads the first adopted comment. When none exists, the tap is ignored.
        AdoptCommentBean adoptCommentBean = TypeUtils.getObject(findSelectBean.getAdoptComment(), 0);
        if (adoptCommentBean != null) {
            TeacherDetailActivity_.intent(getContext()).taccountId(adoptCommentBean.gettAccountId()).start();
        }
    }


    /**
     * Lets the host hand one MediaPlayer to whichever item is playing. stopLastAudio receives the
     * item about to play, steady is called when playback starts and cancelSteady is called on
     * pause.
     */
    public interface FeaturedAudioInterface {
        MediaPlayer getAudioView();

        boolean stopLastAudio(ItemFeaturedAudioView itemFeaturedAudioView);

        void steady();

        void cancelSteady();
    }
}
