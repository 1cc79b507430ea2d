package com.lorritix.pianostave.manage.live;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list whose RecyclerView takes the height of its rows: the support library's
 * auto-measure lays the rows out while measuring a wrap_content RecyclerView.
 */
public class HighlyFixedLinearLayoutManager extends LinearLayoutManager {

    public HighlyFixedLinearLayoutManager(Context context) {
        super(context);
    }
}
