// Stands in for the Tencent LiteAV SDK's TXCloudVideoView: the platform VideoView that TXLivePlayer
// plays into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class TXCloudVideoView extends VideoView {

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // the platform view keeps no render surface of its own to pause or release
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
