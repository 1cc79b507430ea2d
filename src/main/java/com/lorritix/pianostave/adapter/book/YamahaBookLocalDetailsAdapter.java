/*
 * Lists the music scores of a local book and keeps one row highlighted as the selected one. A
 * click stores the row's position in selectPosition, moves the highlight from the previously
 * clicked row to the clicked one and opens the stave screen for that score. getView() reapplies
 * the highlight by comparing each position with selectPosition, so recycled rows show the right
 * state.
 */
package com.lorritix.pianostave.adapter.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.book.YamahaStaveActivity_;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.ItemYamahaBookMusicScoreView;
import com.lorritix.pianostave.views.book.ItemYamahaBookMusicScoreView_;

import java.util.List;

public class YamahaBookLocalDetailsAdapter extends BaseAdapter implements ItemClickListener<ItemYamahaBookMusicScoreView> {
    BaseActivity baseActivity;
    List<MusicScoreInfo> dataList;
    /**
     * The last clicked row, kept so its highlight can be cleared directly without redrawing the
     * whole list.
     */
    private  ItemYamahaBookMusicScoreView lastItemYamahaBookMusicScoreView;
    int selectPosition;
    public YamahaBookLocalDetailsAdapter(BaseActivity baseActivity, List<MusicScoreInfo> dataList){
        this.baseActivity = baseActivity;
        this.dataList = dataList;
        // -1 matches no position, so no row is highlighted until the first click.
        selectPosition = -1;
    }

    public void setDataList(List<MusicScoreInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return TypeUtils.getListSize(dataList);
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
        ItemYamahaBookMusicScoreView itemBookMusicScoreView;
        if (convertView == null) {
            itemBookMusicScoreView = ItemYamahaBookMusicScoreView_.build(baseActivity);
            // The adapter is set as the row's click handler only when the row is first built.
            itemBookMusicScoreView.setItemBookMusicScoreClick(this);
        } else {
            itemBookMusicScoreView = (ItemYamahaBookMusicScoreView) convertView;
        }
        itemBookMusicScoreView.loadData(TypeUtils.<MusicScoreInfo>getObject(dataList, position),position,selectPosition == position);
        return itemBookMusicScoreView;
    }

    @Override
    public void click(ItemYamahaBookMusicScoreView itemYamahaBookMusicScoreView) {
        selectPosition = itemYamahaBookMusicScoreView.getPosition();
        // Clearing is skipped when the same row is clicked again or when no row was clicked
        // before.
        if(lastItemYamahaBookMusicScoreView != itemYamahaBookMusicScoreView && lastItemYamahaBookMusicScoreView != null){
            lastItemYamahaBookMusicScoreView.setLayoutSelect(false);
        }
        itemYamahaBookMusicScoreView.setLayoutSelect(true);
        lastItemYamahaBookMusicScoreView = itemYamahaBookMusicScoreView;
        MusicScoreInfo musicScoreInfo = itemYamahaBookMusicScoreView.getMusicScoreInfo();
        // The stave screen opens only when the row holds a score, receiving its book ID, staff ID
        // and staff name.
        if(musicScoreInfo != null){
            YamahaStaveActivity_.intent(baseActivity).bookId(musicScoreInfo.bookId).musicScoreId(musicScoreInfo.staffID)
                    .musicScoreName(musicScoreInfo.staffName).start();
        }
    }
}
