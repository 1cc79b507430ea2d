/*
 * RecyclerView holder that only passes its row view to the base class.
 */
package com.lorritix.pianostave.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
