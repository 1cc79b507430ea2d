/*
 * Image cell that scales its picture with center-crop, keeps the position set last and, on each
 * tap, hands that position to the listener given at construction.
 */
package com.lorritix.pianostave.views.photoselector;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * One cell of the media grid. A tap reports the cell's position to the listener.
 */
public class PhotoItem extends ImageView implements View.OnClickListener {

    private onItemClickListener listener;
    /**
     * Starts at 0, and a tap reports the value set last, so a cell reused for another position
     * needs setPosition again.
     */
    private int position;

    public PhotoItem(Context context, onItemClickListener listener) {
        super(context);
        this.listener = listener;
        setScaleType(ScaleType.CENTER_CROP);
        setOnClickListener(this);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(position);
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
