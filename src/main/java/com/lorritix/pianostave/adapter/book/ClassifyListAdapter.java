/*
 * Lays out book sort categories three to a row. Each row is an ItemSearchSortView filled with up
 * to three consecutive entries from the list. Clicks on an entry go to the listener passed to the
 * constructor.
 */
package com.lorritix.pianostave.adapter.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.BookSortInfo;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.ItemSearchSortView;
import com.lorritix.pianostave.views.book.ItemSearchSortView_;

import java.util.List;

public class ClassifyListAdapter extends BaseAdapter {

    private BaseActivity baseActivity;
    List<BookSortInfo> dataList;
    ItemClickListener<BookSortInfo> itemClickListener;

    public ClassifyListAdapter(BaseActivity baseActivity, List<BookSortInfo> dataList, ItemClickListener<BookSortInfo> itemClickListener) {
        this.baseActivity = baseActivity;
        this.dataList = dataList;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        } else {
            int listSize = TypeUtils.getListSize(dataList);
            // The row count is the list size divided by 3, rounded up: 6 entries give 2 rows and 7
            // entries give 3.
            return listSize % 3 == 0 ? listSize / 3 : (listSize / 3) + 1;
        }
    }

    @Override
    public Object getItem(int location) {
        // Both getItem and getItemId return the row index itself.
        return location;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int location, View cacheView, ViewGroup parent) {
        ItemSearchSortView itemSearchSortView = null;
        if (cacheView == null) {
            itemSearchSortView = ItemSearchSortView_.build(baseActivity);
            // The click listener is set only on newly built rows; recycled rows keep the one they
            // already have.
            itemSearchSortView.setItemClickListener(itemClickListener );
        } else {
            itemSearchSortView = (ItemSearchSortView) cacheView;
        }

        // Turns the row index into the index of its first entry, so row 2 covers entries 6, 7 and
        // 8. On a final partial row, indexes past the end are still passed to getListObject.
        location *= 3;

        BookSortInfo bookSortInfo0 = TypeUtils.getListObject(dataList, location);
        BookSortInfo bookSortInfo1 = TypeUtils.getListObject(dataList, location + 1);
        BookSortInfo bookSortInfo2 = TypeUtils.getListObject(dataList, location + 2);

        itemSearchSortView.loadData(bookSortInfo0, bookSortInfo1, bookSortInfo2);

        return itemSearchSortView;
    }

}
