/*
 * Lists the music scores of a locally stored book, marks the clicked row as selected and opens the
 * stave screen for that score. Each row is an ItemBookMusicScoreView that is built once and
 * reused, and it reports clicks back to this adapter. The adapter then records that row's position
 * and starts StaveActivity with the score's book id, staff id and staff name. setDataList swaps in
 * a new list.
 */
package com.lorritix.pianostave.adapter.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.book.StaveActivity_;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.ItemBookMusicScoreView;
import com.lorritix.pianostave.views.book.ItemBookMusicScoreView_;

import java.util.List;

public class BookLocalDetailsAdapter extends BaseAdapter implements
        ItemClickListener<ItemBookMusicScoreView> {

    BaseActivity baseActivity;
    List<MusicScoreInfo> dataList;

    /**
     * A value of -1 means no row is selected; getView compares it with each row's position to
     * decide which row to highlight.
     */
    int selectPosition;// 记录选中的内容

    public BookLocalDetailsAdapter(BaseActivity baseActivity,
                                   List<MusicScoreInfo> dataList) {
        this.baseActivity = baseActivity;
        this.dataList = dataList;

        this.selectPosition = -1;/**没有选中任何项*/
    }

    /**
     * Only the list reference is replaced; the caller has to refresh the list view to show the new
     * data.
     */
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
        ItemBookMusicScoreView itemBookMusicScoreView = null;
        // The click listener is attached only when a row view is first built; recycled views
        // already carry it.
        if (convertView == null) {
            itemBookMusicScoreView = ItemBookMusicScoreView_.build(baseActivity);
            itemBookMusicScoreView.setItemBookMusicScoreClick(this);
        } else {
            itemBookMusicScoreView = (ItemBookMusicScoreView) convertView;
        }

        MusicScoreInfo musicScoreInfo = TypeUtils.getObject(dataList, position);

        // The last argument is true only for the row whose position equals selectPosition.
        itemBookMusicScoreView.loadData(musicScoreInfo, position, selectPosition == position);
        return itemBookMusicScoreView;
    }

    @Override
    public void click(ItemBookMusicScoreView itemBookMusicScoreView) {
        // The new selection appears when rows are next bound, because this method does not refresh
        // the list.
        this.selectPosition = itemBookMusicScoreView.getPosition();

        MusicScoreInfo musicScoreInfo = itemBookMusicScoreView.getMusicScoreInfo();
        // When the row has no score attached, only the selection changes and no screen is opened.
        if (musicScoreInfo != null) {
            StaveActivity_.intent(baseActivity)
                    .bookId(musicScoreInfo.bookId)
                    .musicScoreId(musicScoreInfo.staffID)
                    .musicScoreName(musicScoreInfo.staffName).start();
        }
    }
}
