package com.lorritix.pianostave.manage.live;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid of spanCount columns whose RecyclerView takes the height of its rows: the support
 * library's auto-measure lays the rows out while measuring a wrap_content RecyclerView.
 */
public class HighlyFixedLinearGridLayoutManager extends GridLayoutManager {

    public HighlyFixedLinearGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
