/*
 * Binds a LiveShowInfo to a row: room and host images through two loaders, the host name, the
 * subject, a start-end time and an optional description. The owner sets both services and may call
 * setShowDescription before loadData, which applies the flag. A tap picks the replay or the live
 * service from VideoStatus.
 */
package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.service.live.LiveEndEnterReplayService;
import com.lorritix.pianostave.service.live.LiveEnterService;
import com.lorritix.pianostave.utils.NumberUtils;
import com.lorritix.pianostave.utils.TimeUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One live room or replay. A tap enters the replay (VideoStatus "R") or the room, through the
 * services given by the list's owner.
 */
@EViewGroup(R.layout.view_item_live)
public class ItemLiveView extends LinearLayout {
    @ViewById
    ImageView icon;
    @ViewById
    ImageView head;
    @ViewById
    TextView hostName;
    @ViewById
    TextView tv_live_title;
    @ViewById
    TextView tv_live_time;
    @ViewById
    TextView roomDescription;
    LiveShowInfo liveShowInfo;
    LiveEnterService liveEnterService;
    LiveEndEnterReplayService liveEndEnterReplayService;
    boolean showDescription = true;

    public ItemLiveView(Context context) {
        super(context);
    }

    public void setLiveEnterService(LiveEnterService liveEnterService) {
        this.liveEnterService = liveEnterService;
    }

    public void setLiveEndEnterReplayService(LiveEndEnterReplayService liveEndEnterReplayService) {
        this.liveEndEnterReplayService = liveEndEnterReplayService;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }

    /**
     * StartTime and EndTime are in seconds.
     */
    public void loadData(LiveShowInfo liveShowInfo, BitmapLoader bitmapLoader, BitmapLoader headLoader) {
        this.liveShowInfo = liveShowInfo;
        bitmapLoader.displayImage(liveShowInfo.RoomImage, icon);
        headLoader.displayImage(liveShowInfo.HostImage, head);
        hostName.setText(liveShowInfo.HostName);
        tv_live_title.setText(liveShowInfo.RoomSubject);
        // Seconds become milliseconds: StartTime "60" gives 60000.
        long startTime = NumberUtils.stringToLong(liveShowInfo.StartTime) * 1000;
        long endTime = NumberUtils.stringToLong(liveShowInfo.EndTime) * 1000;
        // The start is formatted on its own. The end is formatted with the start passed as a
        // second argument.
        tv_live_time.setText(TimeUtils.getCurrFormatTimeInString(startTime) + "-"
                + TimeUtils.getCurrFormatTimeInString(endTime, startTime));
        roomDescription.setText(liveShowInfo.RoomDescription);
        // GONE rather than INVISIBLE, so the row shrinks when the description is hidden.
        roomDescription.setVisibility(showDescription ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.roomLayout)
    public void roomLayoutClick() {
        // The check ignores case, so "r" also opens the replay. Any other status, null included,
        // enters the live room, so the matching service must be set.
        if ("R".equalsIgnoreCase(liveShowInfo.VideoStatus)) {
            liveEndEnterReplayService.enterReplay(liveShowInfo.Id);
        } else {
            liveEnterService.enteRoomrLive(liveShowInfo.Id);
        }
    }
}
