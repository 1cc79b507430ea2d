/*
 * Binds a mixed feed of video, audio and ad entries to list rows, choosing each row's view by the
 * entry's file type, and coordinates playback among those rows. One BVideoView and one MediaPlayer
 * are built in the constructor and lent to rows through getBVideoView and getAudioView, so all
 * rows share these two players. Before starting, a row calls stopLastVideo or stopLastAudio, which
 * pause the row that last held a player and record the new row in the last or ready fields. The
 * player callbacks later read those fields to update the right row. pause halts both active rows
 * and lets go of the wake lock, while destroy stops the shared players and releases the
 * MediaPlayer.
 */
package com.lorritix.pianostave.adapter.find;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.event.collect.AddCollectListener;
import com.lorritix.pianostave.adapter.event.collect.AddLikeListener;
import com.lorritix.pianostave.bean.AdInfo;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.bean.ItemViewTypeObject;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.ad.AdItemView;
import com.lorritix.pianostave.views.ad.AdItemView_;
import com.lorritix.pianostave.views.find.ItemFeaturedAudioView;
import com.lorritix.pianostave.views.find.ItemFeaturedAudioView_;
import com.lorritix.pianostave.views.find.ItemFeaturedVideoView;
import com.lorritix.pianostave.views.find.ItemFeaturedVideoView_;
import com.baidu.cyberplayer.core.BVideoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class FeaturedAdapter extends BaseAdapter implements ItemFeaturedVideoView.FeaturedVideoInterface, BVideoView.OnPreparedListener, BVideoView.OnCompletionListener, BVideoView.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, ItemFeaturedAudioView.FeaturedAudioInterface {
    /**
     * These type codes must be the values 0 to TYPE_COUNT - 1, because ListView uses the value
     * from getItemViewType as an index into its recycling pools.
     */
    private final static int TYPE_VIDEO = 0;
    private final static int TYPE_AUDIO = 1;
    private final static int TYPE_AD = 2;
    private final static int TYPE_COUNT = 3;
    /**
     * Entries with file type 1 or 2 must be FindSelectBean instances and all others AdInfo, or the
     * casts in getView fail.
     */
    private List<ItemViewTypeObject> dataList;
    private BaseActivity baseActivity;
    ItemFeaturedAudioView lastItemFeaturedAudioView;//上一个音频
    /**
     * Set by stopLastVideo when a row gets the shared BVideoView at once, or promoted from the
     * ready row in onCompletion; onCompletion and onError report to this row.
     */
    ItemFeaturedVideoView lastItemFeaturedVideoView;//上一个视频
    /**
     * Non-null only while a row waits for the current video to finish; onCompletion promotes it,
     * and stopLastAudio and pause clear it so a cancelled handover is never started.
     */
    ItemFeaturedVideoView readyItemFeaturedVideoView;//将要播放的视频
    private BitmapLoader mBlHead;
    private BitmapLoader mBlVideoCover;
    private BitmapLoader bl;
    private PowerManager.WakeLock wl;//cpu稳定
    BVideoView bVideoView;
    MediaPlayer audioPlayer;
    AddCollectListener addCollectListener;
    AddLikeListener addLikeListener;

    public FeaturedAdapter(BaseActivity baseActivity, AddCollectListener addCollectListener, AddLikeListener addLikeListener) {
        this.baseActivity = baseActivity;
        this.addCollectListener = addCollectListener;
        this.addLikeListener = addLikeListener;
        // The wake lock keeps the screen bright while held; steady acquires it and cancelSteady,
        // also called from pause, releases it.
        PowerManager pm = (PowerManager) baseActivity.getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "");
        RequestManager requestManager = Glide.with(baseActivity);
        mBlHead = new BitmapLoaderCircle(baseActivity, R.mipmap.select_head_map);
        mBlVideoCover = new DefaultBitmapLoader(requestManager, R.mipmap.video_map);
        bl = new DefaultBitmapLoader(requestManager, R.mipmap.banner_bg);
        bVideoView = new BVideoView(baseActivity);
        // The shared video surface is square, with both sides taken from the
        // item_featured_video_size dimension, so it fits the same slot in whichever video row
        // borrows it.
        int width = baseActivity.getResources().getDimensionPixelOffset(R.dimen.item_featured_video_size);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                width, width);
        bVideoView.setLayoutParams(layoutParams);
        bVideoView.setRetainLastFrame(true);
        // Every BVideoView and MediaPlayer callback comes back to this adapter, which is why the
        // callbacks below find the affected row through the last and ready fields.
        bVideoView.setOnPreparedListener(this);
        bVideoView.setOnCompletionListener(this);
        bVideoView.setOnErrorListener(this);
        bVideoView.setDecodeMode(1);
        bVideoView.showCacheInfo(false);

        audioPlayer = new MediaPlayer();
        audioPlayer.setOnPreparedListener(this);
        audioPlayer.setOnCompletionListener(this);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw
     * with the new entries.
     */
    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public List getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return TypeUtils.getJsonArraySize(dataList);
    }

    /**
     * Rows are bound straight from dataList in getView, so no item or stable id is exposed here.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // File type 2 gives TYPE_VIDEO, 1 gives TYPE_AUDIO, and any other value, for example 0 or
        // 3, gives TYPE_AD.
        ItemViewTypeObject itemViewTypeObject = TypeUtils.getListObject(dataList, position);
        int fileType = itemViewTypeObject.getFileType();
        if (fileType == 2) {
            return TYPE_VIDEO;
        } else if (fileType == 1) {
            return TYPE_AUDIO;
        } else {
            return TYPE_AD;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewTypeObject itemViewTypeObject = TypeUtils.getListObject(dataList, position);
        int fileType = itemViewTypeObject.getFileType();
        // This repeats the file type test of getItemViewType, so a recycled convertView always has
        // the class that the casts below expect.
        if (fileType == 1 || fileType == 2) {
            FindSelectBean findSelectBean = (FindSelectBean) itemViewTypeObject;
            if (fileType == 2) {
                ItemFeaturedVideoView itemFeaturedVideoView;
                // Listeners are attached only when a view is first built, since a recycled view
                // keeps them; loadData runs every time to rebind the view to the new position.
                if (convertView == null) {
                    itemFeaturedVideoView = ItemFeaturedVideoView_.build(baseActivity);
                    itemFeaturedVideoView.setFeaturedVideoInterface(this);
                    itemFeaturedVideoView.setAddCollectListener(addCollectListener);
                    itemFeaturedVideoView.setAddLikeListener(addLikeListener);
                    itemFeaturedVideoView.setIView(baseActivity);
                } else {
                    itemFeaturedVideoView = (ItemFeaturedVideoView) convertView;
                }
                itemFeaturedVideoView.loadData(findSelectBean, position, mBlHead, mBlVideoCover);
                return itemFeaturedVideoView;
            } else {
                ItemFeaturedAudioView itemFeaturedAudioView;
                if (convertView == null) {
                    itemFeaturedAudioView = ItemFeaturedAudioView_.build(baseActivity);
                    itemFeaturedAudioView.setFeaturedAudioInterface(this);
                    itemFeaturedAudioView.setIView(baseActivity);
                    itemFeaturedAudioView.setAddCollectListener(addCollectListener);
                    itemFeaturedAudioView.setAddLikeListener(addLikeListener);
                } else {
                    itemFeaturedAudioView = (ItemFeaturedAudioView) convertView;
                }
                itemFeaturedAudioView.loadData(findSelectBean, position, mBlHead, mBlVideoCover);
                return itemFeaturedAudioView;
            }
        } else {
            AdItemView adItemView;
            if (convertView == null) {
                adItemView = AdItemView_.build(baseActivity);
            } else {
                adItemView = (AdItemView) convertView;
            }
            adItemView.loadData(bl, (AdInfo) itemViewTypeObject);
            return adItemView;
        }
    }

    @Override
    public boolean stopLastVideo(ItemFeaturedVideoView currItemFeaturedVideoView) {
        // An audio row with status 1 is paused first, so starting a video halts audio left over
        // from another row.
        if (lastItemFeaturedAudioView != null) {
            if (lastItemFeaturedAudioView.getAudioStatus() == 1) {
                lastItemFeaturedAudioView.audioPause();
            }
        }
        // A handover is already queued, so nothing is paused again and the caller replaces the
        // queued row: if row A waits behind playing row C and row B calls in, B is queued and A is
        // dropped.
        if (readyItemFeaturedVideoView != null) {
            readyItemFeaturedVideoView = currItemFeaturedVideoView;
            return true;
        } else if (lastItemFeaturedVideoView != null && lastItemFeaturedVideoView.getVideoStatus() == 1) {
            lastItemFeaturedVideoView.videoPause();
            readyItemFeaturedVideoView = currItemFeaturedVideoView;
            return true;
        } else {
            // Nothing is playing or queued, so the caller becomes the active row at once and false
            // is returned.
            readyItemFeaturedVideoView = null;
            lastItemFeaturedVideoView = currItemFeaturedVideoView;
            return false;
        }
    }

    @Override
    public BVideoView getBVideoView() {
        return bVideoView;
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {
        // Completion is ignored unless the activity's isResponseResult() returns true. With no
        // queued row the active row is told playback ended; otherwise the queued row becomes
        // active, the queue is emptied and its UI starts playing.
        if (baseActivity.isResponseResult()) {
            if (readyItemFeaturedVideoView == null) {
                lastItemFeaturedVideoView.videoPlayingCompletion();
            } else {
                lastItemFeaturedVideoView = readyItemFeaturedVideoView;
                readyItemFeaturedVideoView = null;
                lastItemFeaturedVideoView.uiStartPlaying();
            }
        }
    }

    @Override
    public boolean onError(int what, int i1) {
        if (baseActivity.isResponseResult()) {
            if (lastItemFeaturedVideoView != null) {
                // The alert text is built by ErrorUtils from both error codes and is shown only
                // when some row has claimed the video player.
                baseActivity.alertMessage(ErrorUtils.bVideoError(what, i1));
            }
            if (lastItemFeaturedVideoView != null && lastItemFeaturedVideoView.getVideoStatus()==1){
                lastItemFeaturedVideoView.videoPlayingError();
            }
            LogUtils.println("播放错误i=" + what + "=======i1=" + i1 + lastItemFeaturedVideoView.getFindSelectBean());

        }
        return false;
    }

    @Override
    public void steady() {
        LogUtils.println("steady");
        // acquire() with no timeout keeps the lock held until cancelSteady releases it.
        if (wl != null) {
            wl.acquire();
        }
    }

    @Override
    public void cancelSteady() {
        if (wl != null) {
            // Checking isHeld avoids releasing a lock that is not held, which an Android WakeLock
            // throws on.
            if (wl.isHeld()) {
                LogUtils.println("cancelSteady");
                wl.release();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the shared MediaPlayer finishes, the active audio row is paused if its status is
        // still 1.
        if (baseActivity.isResponseResult()) {
            if (lastItemFeaturedAudioView != null) {
                if (lastItemFeaturedAudioView.getAudioStatus() == 1) {
                    lastItemFeaturedAudioView.audioPause();
                }
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (baseActivity.isResponseResult()) {
            // Playback starts only if the active audio row still has status 1 when preparation
            // finishes; a row paused in the meantime is left alone.
            if (lastItemFeaturedAudioView != null) {
                if (lastItemFeaturedAudioView.getAudioStatus() == 1) {
                    lastItemFeaturedAudioView.startPlaying();
                }
            }
        }
    }

    @Override
    public boolean stopLastAudio(ItemFeaturedAudioView currItemFeaturedAudioView) {
        // Both the previous audio row and any video row with status 1 are paused, and the queued
        // video is dropped so onCompletion cannot start it later; the caller then becomes the
        // active audio row and true is always returned.
        if (lastItemFeaturedAudioView != null) {
            if (lastItemFeaturedAudioView.getAudioStatus() == 1) {
                lastItemFeaturedAudioView.audioPause();
            }
        }
        if (lastItemFeaturedVideoView != null && lastItemFeaturedVideoView.getVideoStatus() == 1) {
            lastItemFeaturedVideoView.videoPause();
        }
        readyItemFeaturedVideoView = null;
        lastItemFeaturedAudioView = currItemFeaturedAudioView;
        return true;
    }

    @Override
    public MediaPlayer getAudioView() {
        return audioPlayer;
    }

    public void pause() {
        // Unlike the stop methods, this pauses both active rows without checking their status,
        // then empties the video queue and releases the wake lock.
        if (lastItemFeaturedAudioView != null) {
            lastItemFeaturedAudioView.audioPause();
        }
        if (lastItemFeaturedVideoView != null) {
            lastItemFeaturedVideoView.videoPause();
        }
        readyItemFeaturedVideoView = null;
        cancelSteady();
    }

    public void destroy() {
        // The MediaPlayer is stopped only while playing, then always released, after which it must
        // not be handed to rows again.
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlayer.release();
        }
        if (bVideoView != null) {
            // The video view is paused and stopped only while playing; it is not released here.
            if (bVideoView.isPlaying()) {
                bVideoView.pause();
                bVideoView.stopPlayback();
            }
        }
    }
}
