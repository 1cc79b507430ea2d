/*
 * Concrete subclass of ProductionDetailsAudioHeadView that inflates the audio header layout, binds
 * its views and clicks, and routes the thread-annotated methods to the right thread. Binding
 * happens in onViewChanged, which ends by calling initView, so the player exists only after
 * inflation; build returns a ready instance. startPlaying and audioPauseError are posted to the
 * main looper, calculationProgress is posted with a one-second delay, and loadNetworkAudio runs on
 * BackgroundExecutor. In each case the caller returns before the work runs.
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

public final class ProductionDetailsAudioHeadView_
    extends ProductionDetailsAudioHeadView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second onFinishInflate from adding the layout's children again and rerunning
     * initView, which would create another MediaPlayer.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it,
     * including the background loader's error path.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public ProductionDetailsAudioHeadView_(BaseActivity baseActivity) {
        super(baseActivity);
        init_();
    }

    public static ProductionDetailsAudioHeadView build(BaseActivity baseActivity) {
        ProductionDetailsAudioHeadView_ instance = new ProductionDetailsAudioHeadView_(baseActivity);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_head_production_details_audio, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration targets whichever notifier is current. Swapping in this
        // instance's notifier and then restoring the previous one keeps the listener scoped to
        // this view.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sl_music_star = ((StarLayout) hasViews.findViewById(R.id.sl_music_star));
        ll_music_city = ((LinearLayout) hasViews.findViewById(R.id.ll_music_city));
        tv_music_address = ((TextView) hasViews.findViewById(R.id.tv_music_address));
        iv_music_play_animation = ((ImageView) hasViews.findViewById(R.id.iv_music_play_animation));
        tv_music_user_name = ((TextView) hasViews.findViewById(R.id.tv_music_user_name));
        tv_music_publish_time = ((TextView) hasViews.findViewById(R.id.tv_music_publish_time));
        tv_music_browse_num = ((TextView) hasViews.findViewById(R.id.tv_music_browse_num));
        iv_music_control = ((ImageView) hasViews.findViewById(R.id.iv_music_control));
        rl_music_play_control = ((RelativeLayout) hasViews.findViewById(R.id.rl_music_play_control));
        iv_music_cover = ((ImageView) hasViews.findViewById(R.id.iv_music_cover));
        iv_music_user_cover = ((ImageView) hasViews.findViewById(R.id.iv_music_user_cover));
        ttwcg_music = ((TopicTagsWithClickGroup) hasViews.findViewById(R.id.ttwcg_music));
        tv_music_duration = ((TextView) hasViews.findViewById(R.id.tv_music_duration));
        tv_music_name = ((TextView) hasViews.findViewById(R.id.tv_music_name));
        // Listeners attach only to views that were found. The avatar and the name both lead to the
        // same profile click.
        if (rl_music_play_control!= null) {
            rl_music_play_control.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductionDetailsAudioHeadView_.this.audioLayoutClick();
                }

            }
            );
        }
        if (iv_music_user_cover != null) {
            iv_music_user_cover.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductionDetailsAudioHeadView_.this.ivMusiCoverClick();
                }

            }
            );
        }
        if (tv_music_user_name!= null) {
            tv_music_user_name.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProductionDetailsAudioHeadView_.this.ivMusiCoverClick();
                }

            }
            );
        }
        // Called last, after every field is bound, because initView reads iv_music_play_animation
        // and ttwcg_music.
        initView();
    }

    @Override
    public void calculationProgress(final int calculationProgressCount) {
        // Each call schedules the base tick after 1000 ms. The base method decides whether to
        // reschedule, so its generation check is what ends older chains.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                ProductionDetailsAudioHeadView_.super.calculationProgress(calculationProgressCount);
            }

        }
        , 1000);
    }

    @Override
    public void startPlaying() {
        // Even when called on the main thread, the work is deferred to a later message, so the
        // caller returns before playback begins.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProductionDetailsAudioHeadView_.super.startPlaying();
            }

        }
        );
    }

    @Override
    public void audioPauseError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProductionDetailsAudioHeadView_.super.audioPauseError();
            }

        }
        );
    }

    @Override
    public void loadNetworkAudio() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Errors escaping the base method go to the default uncaught-exception handler.
                // The base method catches exceptions from setDataSource and prepare itself, so
                // this sees only failures outside that try block, such as from stop or reset.
                try {
                    ProductionDetailsAudioHeadView_.super.loadNetworkAudio();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
