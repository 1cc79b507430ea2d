/*
 * Shows one ItemBookOnlineDetailsView per MusicScoreInfo for an online book. Row views are reused
 * when the list view offers one back, and each view renders the score at its position through
 * loadData.
 */
package com.lorritix.pianostave.adapter.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.ItemBookOnlineDetailsView;
import com.lorritix.pianostave.views.book.ItemBookOnlineDetailsView_;

import java.util.List;

public class BookOnlineDetailsAdapter extends BaseAdapter {

    private BaseActivity baseActivity;
    List<MusicScoreInfo> musicScoreInfos;

    public BookOnlineDetailsAdapter(BaseActivity baseActivity,
                                    List<MusicScoreInfo> musicScoreInfos) {
        this.baseActivity = baseActivity;
        this.musicScoreInfos = musicScoreInfos;
    }

    /**
     * Only the list reference is replaced; the caller has to refresh the list view to show the new
     * entries.
     */
    public void setMusicScoreInfos(List<MusicScoreInfo> musicScoreInfos) {
        this.musicScoreInfos = musicScoreInfos;
    }

    @Override
    public int getCount() {
        return TypeUtils.getListSize(musicScoreInfos);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBookOnlineDetailsView itemBookOnlineDetailsView = null;
        // A new row view is built only when the list view has no recycled view to hand back;
        // otherwise the recycled one is reused.
        if (convertView == null) {
            itemBookOnlineDetailsView = ItemBookOnlineDetailsView_
                    .build(baseActivity);
        } else {
            itemBookOnlineDetailsView = (ItemBookOnlineDetailsView) convertView;
        }

        // The item is fetched through TypeUtils by position instead of indexing the list directly.
        MusicScoreInfo musicScoreInfo = TypeUtils.getObject(musicScoreInfos,
                position);
        itemBookOnlineDetailsView.loadData(musicScoreInfo);
        return itemBookOnlineDetailsView;
    }

}
