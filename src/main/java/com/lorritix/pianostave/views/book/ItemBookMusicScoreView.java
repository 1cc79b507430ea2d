/*
 * Binds one score to a row and reports taps. loadData keeps the score and its position, shows the
 * name and sets the highlight. A tap on stavelayout passes this view to the ItemClickListener,
 * which reads the score and position back through the getters. The listener has to be set with
 * setItemBookMusicScoreClick before the row is tapped.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.MusicScoreInfo;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One score of a local book; the selected row is highlighted. A tap hands this row to the
 * listener.
 */
@EViewGroup(R.layout.view_item_book_music_score)
public class ItemBookMusicScoreView extends LinearLayout {
    @ViewById
    LinearLayout stavelayout;
    @ViewById
    TextView staveName;
    /**
     * Score and position from the last loadData call; the listener reads them through
     * getMusicScoreInfo and getPosition after a tap.
     */
    MusicScoreInfo musicScoreInfo;
    int position;
    ItemClickListener<ItemBookMusicScoreView> itemClickListener;

    public ItemBookMusicScoreView(Context context) {
        super(context);
    }

    public void setItemBookMusicScoreClick(ItemClickListener<ItemBookMusicScoreView> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void loadData(MusicScoreInfo musicScoreInfo, int position, boolean isSelect) {
        this.musicScoreInfo = musicScoreInfo;
        this.position = position;
        staveName.setText(musicScoreInfo.staffName);
        // Both branches set the background, so binding the view again with isSelect false clears a
        // highlight left from an earlier score.
        stavelayout.setBackgroundColor(isSelect ? getResources().getColor(R.color.thin_gray3) : Color.TRANSPARENT);
    }

    public MusicScoreInfo getMusicScoreInfo() {
        return musicScoreInfo;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Hands over the view itself rather than the score, so the listener gets both the score and
     * its position from one object.
     */
    @Click(R.id.stavelayout)
    public void stavelayoutClick() {
        itemClickListener.click(this);
    }
}
