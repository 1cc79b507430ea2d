package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.MusicScoreInfo;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One score of an online book, by name; it cannot be opened before the book is downloaded.
 */
@EViewGroup(R.layout.view_item_book_online_details)
public class ItemBookOnlineDetailsView extends LinearLayout {
    @ViewById
    TextView staveName;

    public ItemBookOnlineDetailsView(Context context) {
        super(context);
    }

    public void loadData(MusicScoreInfo musicScoreInfo) {
        staveName.setText(musicScoreInfo.staffName);
    }
}
