/*
 * Subclass of ItemFeaturedAudioView that inflates the featured-audio item layout into itself,
 * binds the parent's view fields, wires clicks to the parent's handlers, and moves some parent
 * methods onto other threads. The constructor registers this object on its own
 * OnViewChangedNotifier. The view must then have onFinishInflate called, as build does, to inflate
 * the layout and fire that notifier. The notifier calls onViewChanged, which looks up the children
 * and attaches listeners before calling initView. The four overridden audio methods run their
 * parent versions later: on the main looper, after a one-second delay, or on BackgroundExecutor.
 */
package com.lorritix.pianostave.views.find;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemFeaturedAudioView_ extends ItemFeaturedAudioView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation and notification so they happen only once, even if onFinishInflate is
     * reached more than once for the same instance.
     */
    private boolean alreadyInflated_;
    /**
     * Owned by this instance: init_ registers this view on it, and onFinishInflate fires it once
     * after inflating.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread made the
     * call.
     */
    private Handler handler_;

    public ItemFeaturedAudioView_(BaseActivity baseActivity)
    {
        super(baseActivity);
        alreadyInflated_ = false;
        // Created before init_ so the thread-switching overrides have a handler once construction
        // ends.
        handler_ = new Handler(Looper.getMainLooper());
        // Registration must come before onFinishInflate, or the notification would reach no
        // listener and the fields would stay unset.
        init_();
    }

    /**
     * Creates the view in code and runs onFinishInflate right away, so callers get a fully bound
     * view typed as the parent class.
     */
    public static ItemFeaturedAudioView build(BaseActivity baseActivity)
    {
        ItemFeaturedAudioView_ instance = new ItemFeaturedAudioView_(baseActivity);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        // A repeat call skips inflating and notifying but still reaches super.onFinishInflate
        // below.
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's views as children of this view, so
            // the findViewById lookups in onViewChanged search them.
            inflate(getContext(), R.layout.view_item_featured_audio, this);
            // Runs onViewChanged synchronously now that the children exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // replaceNotifier returns the notifier it replaces; that one is restored at the next step,
        // so registering this listener is the only change made while this instance's notifier is
        // installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Any id missing from the layout leaves its field null; listeners below are attached only to
     * views that were found, while the field assignments themselves are unconditional.
     */
    public void onViewChanged(HasViews hasviews)
    {
        tv_music_duration = (TextView)hasviews.findViewById(R.id.tv_music_duration);
        iv_music_share = (ImageView)hasviews.findViewById(R.id.iv_music_share);
        tv_music_publish_time = (TextView)hasviews.findViewById(R.id.tv_music_publish_time);
        iv_music_user_cover = (ImageView)hasviews.findViewById(R.id.iv_music_user_cover);
        iv_music_play_animation = (ImageView)hasviews.findViewById(R.id.iv_music_play_animation);
        tv_music_teacher_school = (TextView)hasviews.findViewById(R.id.tv_music_teacher_school);
        tv_music_praise_num = (TextView)hasviews.findViewById(R.id.tv_music_praise_num);
        tv_music_teacher_comment_time = (TextView)hasviews.findViewById(R.id.tv_music_teacher_comment_time);
        iv_music_adopted = (ImageView)hasviews.findViewById(R.id.iv_music_adopted);
        tv_music_teacher_name = (TextView)hasviews.findViewById(R.id.tv_music_teacher_name);
        tv_music_wait_teacher_comment = (TextView)hasviews.findViewById(R.id.tv_music_wait_teacher_comment);
        iv_music_collect = (ImageView)hasviews.findViewById(R.id.iv_music_collect);
        ll_music_comment = (LinearLayout)hasviews.findViewById(R.id.ll_music_comment);
        iv_music_control = (ImageView)hasviews.findViewById(R.id.iv_music_control);
        ll_music_city = (LinearLayout)hasviews.findViewById(R.id.ll_music_city);
        tv_diver = (TextView)hasviews.findViewById(R.id.tv_diver);
        tv_music_comment_num = (TextView)hasviews.findViewById(R.id.tv_music_comment_num);
        ll_music_collect = (LinearLayout)hasviews.findViewById(R.id.ll_music_collect);
        teacherCommentLayout = hasviews.findViewById(R.id.teacherCommentLayout);
        sl_music_star = (StarLayout)hasviews.findViewById(R.id.sl_music_star);
        rl_music_play_control = (RelativeLayout)hasviews.findViewById(R.id.rl_music_play_control);
        iv_music_teacher_auth = (ImageView)hasviews.findViewById(R.id.iv_music_teacher_auth);
        tv_music_name = (TextView)hasviews.findViewById(R.id.tv_music_name);
        tv_music_teacher_num = (TextView)hasviews.findViewById(R.id.tv_music_teacher_num);
        rl_music_teacher = (RelativeLayout)hasviews.findViewById(R.id.rl_music_teacher);
        iv_music_cover = (ImageView)hasviews.findViewById(R.id.iv_music_cover);
        tv_music_teacher_comment_content = (TextView)hasviews.findViewById(R.id.tv_music_teacher_comment_content);
        ll_music_praise = (LinearLayout)hasviews.findViewById(R.id.ll_music_praise);
        tv_music_browse_num = (TextView)hasviews.findViewById(R.id.tv_music_browse_num);
        iv_music_comment = (ImageView)hasviews.findViewById(R.id.iv_music_comment);
        tv_music_leave_word = (TextView)hasviews.findViewById(R.id.tv_music_leave_word);
        ttwcg_music = (TopicTagsWithClickGroup)hasviews.findViewById(R.id.ttwcg_music);
        tv_music_address = (TextView)hasviews.findViewById(R.id.tv_music_address);
        iv_music_teacher_cover = (ImageView)hasviews.findViewById(R.id.iv_music_teacher_cover);
        tv_music_user_name = (TextView)hasviews.findViewById(R.id.tv_music_user_name);
        tv_music_collect_num = (TextView)hasviews.findViewById(R.id.tv_music_collect_num);
        iv_music_praise = (ImageView)hasviews.findViewById(R.id.iv_music_praise);
        // This container is looked up only to attach its click listener; it is not kept in a
        // field.
        View view = hasviews.findViewById(R.id.ll_music);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    enterDetailsClcik();
                }

            });
        if(iv_music_user_cover != null)
            iv_music_user_cover.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    ivMusicUserCoverClick();
                }

            });
        // The user name text and the user cover image both lead to the same ivMusicUserCoverClick
        // handler. The teacher name and teacher cover likewise share ivMusicTeacherCoverClick.
        if(tv_music_user_name != null)
            tv_music_user_name.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    ivMusicUserCoverClick();
                }

            });
        if(ll_music_praise != null)
            ll_music_praise.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    addLikeClick();
                }

            });
        if(iv_music_share != null)
            iv_music_share.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    shareClick();
                }

            });
        if(rl_music_play_control != null)
            rl_music_play_control.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    audioLayoutClick();
                }

            });
        if(iv_music_teacher_cover != null)
            iv_music_teacher_cover.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    ivMusicTeacherCoverClick();
                }

            });
        if(tv_music_teacher_name != null)
            tv_music_teacher_name.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    ivMusicTeacherCoverClick();
                }

            });
        if(ll_music_collect != null)
            ll_music_collect.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View clickedView)
                {
                    addCollectClick();
                }

            });
        // Called last, so every field and listener above is already set when the parent's initView
        // runs.
        initView();
    }

    /**
     * Returns at once; the parent's audioPauseError runs later on the main thread, which lets
     * background code call it.
     */
    public void audioPauseError()
    {
        handler_.post(new Runnable() {

            public void run()
            {
                ItemFeaturedAudioView_.super.audioPauseError();
            }

        });
    }

    /**
     * Each call schedules its own run about 1000 ms later on the main thread with the captured
     * value. For example, calls with 3 and then 4 give super.calculationProgress(3) and then
     * super.calculationProgress(4), each roughly a second after its own call.
     */
    public void calculationProgress(final int calculationProgressCount)
    {
        handler_.postDelayed(new Runnable() {

            public void run()
            {
                ItemFeaturedAudioView_.super.calculationProgress(calculationProgressCount);
            }

        }, 1000L);
    }

    /**
     * Like audioPauseError, the parent's startPlaying runs on the main thread after this method
     * has already returned.
     */
    public void startPlaying()
    {
        handler_.post(new Runnable() {

            public void run()
            {
                ItemFeaturedAudioView_.super.startPlaying();
            }

        });
    }

    /**
     * Moves the parent's loadNetworkAudio off the calling thread onto a BackgroundExecutor task,
     * so this method returns before any loading is done.
     */
    public void loadNetworkAudio()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    ItemFeaturedAudioView_.super.loadNetworkAudio();
                }
                catch(Throwable throwable)
                {
                    // Errors are not swallowed: they go to the default uncaught-exception handler
                    // with the worker thread, as an uncaught throw would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }
}
