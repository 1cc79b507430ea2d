/*
 * Binds a SpeedResultView through init; speedResul takes download_speed as a double.
 */
package com.lorritix.pianostave.service.live;

import com.lorritix.pianostave.iview.live.SpeedResultView;

public interface SpeedResultService {
    void init(SpeedResultView speedResultView);

    void speedResul(double download_speed);
}
