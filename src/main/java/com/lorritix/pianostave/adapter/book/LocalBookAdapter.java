/*
 * Shows the locally stored books three to a row. The books come from a BookSQLite query for the
 * current machine id with type argument 2. The adapter creates and owns that BookSQLite: refresh
 * re-runs the query and redraws, and destroy closes it. Row views receive the item and long-click
 * listeners when they are built and the shared bitmapLoader on every bind. getBookSQLite and
 * getLocalBookList expose the helper and the current list to the caller.
 */
package com.lorritix.pianostave.adapter.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.event.ItemLongClickListener;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.ItemLocalBookView;
import com.lorritix.pianostave.views.book.ItemRowLocalBookView;
import com.lorritix.pianostave.views.book.ItemRowLocalBookView_;

import java.util.List;

public class LocalBookAdapter extends BaseAdapter {

    BaseActivity baseActivity;
    BitmapLoader bitmapLoader;
    BookSQLite bookSQLite;

    List<BookInfo> localBookList;

    ItemLocalBookView.ItemLocalBookListener itemLocalBookListener;
    ItemLongClickListener<ItemLocalBookView> itemLongClickListener;

    public LocalBookAdapter(BaseActivity baseActivity,
                            BitmapLoader bitmapLoader, ItemLocalBookView.ItemLocalBookListener itemLocalBookListener, ItemLongClickListener<ItemLocalBookView> itemLongClickListener) {
        this.baseActivity = baseActivity;
        this.bitmapLoader = bitmapLoader;
        this.bookSQLite = new BookSQLite();
        this.itemLocalBookListener = itemLocalBookListener;
        this.itemLongClickListener = itemLongClickListener;
        // The database is queried during construction, so the adapter has data before it is
        // attached to a list view.
        this.localBookList = bookSQLite.queryBookInfos(AppSharePreference.getMachineId(), 2);
    }

    /*
     * 刷新数据
     */
    public void refresh() {
        // Reloads the whole list with the same query arguments as the constructor, then redraws
        // every row.
        localBookList = bookSQLite.queryBookInfos(AppSharePreference.getMachineId(), 2);
        notifyDataSetChanged();
    }

    public BookSQLite getBookSQLite() {
        return bookSQLite;
    }

    public List<BookInfo> getLocalBookList() {
        return localBookList;
    }

    @Override
    public int getCount() {
        // Rounds the book count up to whole rows of three, and a null list gives 0; for example, 4
        // books give 1 + 1 = 2 rows.
        return localBookList == null ? 0
                : (localBookList.size() % 3 == 0) ? (localBookList.size() / 3)
                : (localBookList.size() / 3) + 1;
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
        ItemRowLocalBookView itemRowLocalBookView = null;
        if (convertView == null) {
            // Listeners are handed to the row only when it is built, so reused rows keep the
            // listeners they were created with.
            itemRowLocalBookView = ItemRowLocalBookView_.build(baseActivity,
                    itemLocalBookListener, itemLongClickListener);
        } else {
            itemRowLocalBookView = (ItemRowLocalBookView) convertView;
        }

        // Turns the row index into the index of its first book, so row 1 reads books 3, 4 and 5.
        position *= 3;
        BookInfo book0 = TypeUtils.getObject(localBookList, position);
        BookInfo book1 = TypeUtils.getObject(localBookList, position + 1);
        BookInfo book2 = TypeUtils.getObject(localBookList, position + 2);

        itemRowLocalBookView.loadData(book0, book1, book2, bitmapLoader);
        return itemRowLocalBookView;
    }

    /**
     * The owner should call this when it is finished with the adapter, to close the database
     * helper created in the constructor.
     */
    public void destroy() {
        if (bookSQLite != null) {
            bookSQLite.closeTab();
        }
    }

}
