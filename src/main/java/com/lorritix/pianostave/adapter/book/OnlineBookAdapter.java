/*
 * Feeds a ListView with a mixed list of book rows and ad rows, picking the row view from each
 * item's file type. The constructor builds two image loaders, a download manager that reports back
 * through this adapter, and a SQLite helper, then calls resume() to load the IDs of books already
 * stored locally. That ID list decides, for each row and each button press, whether a book is
 * opened or unpacked locally or downloaded, and successful downloads append to it. The host pairs
 * resume() with pause() and calls destroy() at the end, which also closes the database helper.
 */
package com.lorritix.pianostave.adapter.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.book.BookLocalDetailsActivity_;
import com.lorritix.pianostave.activity.book.BookOnlineDetailsActivity_;
import com.lorritix.pianostave.bean.AdInfo;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.ItemViewTypeObject;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.manage.book.DownloadBookServiceManage;
import com.lorritix.pianostave.service.book.DownloadBookService;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.ad.AdItemView;
import com.lorritix.pianostave.views.ad.AdItemView_;
import com.lorritix.pianostave.views.book.ItemOnlineBookView;
import com.lorritix.pianostave.views.book.ItemOnlineBookView_;

import java.util.List;

public class OnlineBookAdapter extends BaseAdapter implements DownloadBookService.ProgressListener,
 ItemOnlineBookView.BookButtonListener,DownloadBookServiceManage.LocalBookStatus{
    private BaseActivity baseActivity;
    private List<ItemViewTypeObject> dataList;
    /**
     * Guards resume(), pause() and destroy() so the download manager is resumed or paused only
     * once per change of state; the constructor's resume() call sets it to true.
     */
    boolean isBingService;
    BookSQLite bookSQLite;
    DownloadBookServiceManage downloadBookServiceManage;
    ItemOnlineBookListener itemOnlineBookListener;
    /**
     * IDs of locally stored books, loaded in resume() and grown by downloadBookSuccess(); while
     * null, every book counts as not local.
     */
    List<Integer> localBookeIds;
    BitmapLoader bitmapLoader ;
    /**
     * Separate loader for ad banners with banner_bg as its placeholder, while bitmapLoader uses
     * the book icon.
     */
    BitmapLoader bitmapLoaderad ;
    public OnlineBookAdapter(BaseActivity baseActivity, List dataList, ItemOnlineBookListener itemOnlineBookListener){
        this.baseActivity = baseActivity;
        this.dataList = dataList;
        isBingService = false;
        bitmapLoader = new DefaultBitmapLoader(this.baseActivity,R.mipmap.online_book_icon);
        bitmapLoaderad = new DefaultBitmapLoader(this.baseActivity,R.mipmap.banner_bg);
        // The adapter is passed twice, as the progress listener and as the local-status source the
        // manager queries.
        downloadBookServiceManage = new DownloadBookServiceManage(baseActivity,this,this);
        bookSQLite = new BookSQLite();
        this.itemOnlineBookListener = itemOnlineBookListener;
        // Runs last so the database helper and download manager already exist when it loads the
        // local IDs.
        resume();
    }
    public List<ItemViewTypeObject> getDataList() {
        return dataList;
    }
    public void setDataList(List dataList) {
        this.dataList = dataList;
    }
    @Override
    public int getCount() {
        return TypeUtils.getJsonArraySize(dataList);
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
    public int getItemViewType(int position) {
        ItemViewTypeObject itemViewTypeObject = TypeUtils.getListObject(dataList,position);
        int itemViewType = 0;
        // File type 3 marks an ad and gets view type 1, and every other item is a book row with
        // type 0, matching the two types reported by getViewTypeCount().
        if(itemViewTypeObject.getFileType() == 3){
            itemViewType = 1;
        }
        return itemViewType;
    }
    @Override
    public int getViewTypeCount() {
        // Must stay 2 so the ListView keeps a separate recycle pool per row class and getView()
        // can cast convertView safely.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ItemViewTypeObject itemViewTypeObject = TypeUtils.getListObject(dataList,position);
        if(itemViewTypeObject.getFileType() == 3){
            AdItemView adItemView;
            if(convertView == null){
                adItemView = AdItemView_.build(baseActivity);
                view = adItemView;
            }else{
                adItemView = (AdItemView) convertView;
                view = adItemView;
            }
            adItemView.loadData(bitmapLoaderad, (AdInfo)itemViewTypeObject);
        }else {
            ItemOnlineBookView itemOnlineBookView;
            if (convertView == null) {
                itemOnlineBookView = ItemOnlineBookView_.build(baseActivity);
                // The listener is attached only when a row is first built; recycled rows already
                // carry it.
                itemOnlineBookView.setBookButtonListener(this);
            } else {
                itemOnlineBookView = (ItemOnlineBookView) convertView;
            }
            BookInfo itemData = (BookInfo) TypeUtils.getListObject(dataList, position);
            int bookId = itemData.bookID;
            // Status is 1 when the ID is in localBookeIds and 2 otherwise; for example, book 17
            // present in the list binds with status 1 and progress -1, and the manager is never
            // queried.
            int localStatus = 2;
            if (localIsExist(bookId)) {
                localStatus = 1;
            }
            // For non-local books the manager supplies the current progress and binds this row to
            // that download.
            int currProgress = -1;
            if (localStatus != 1) {
                currProgress = downloadBookServiceManage.getCurrProgress(bookId, itemOnlineBookView);
            }
            itemOnlineBookView.loadData(itemData, position, bitmapLoader,currProgress , localStatus);
            view = itemOnlineBookView;
        }
        return view;
    }



    @Override
    public void progressChange(int progress, int bookid) {
    }

    @Override
    public void downloadBookSuccess(int bookid) {
        // Lets the next getView() or button press treat the book as local without reloading IDs
        // from the database.
        if(localBookeIds != null){
            localBookeIds.add(bookid);
        }
    }

    @Override
    public void downloadBookError(String error, int bookId) {
        baseActivity.alertMessage(error);
    }

    @Override
    public void bookButtonClick(int bookId, DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView) {
        // A local book is read from the database: a missing record shows an alert, a totalTime of
        // "0" opens the local details screen, and any other value goes to the host's unZipFiles
        // callback; a non-local book starts a download bound to the pressed row.
        if(localIsExist(bookId)){
            BookInfo bookInfo = bookSQLite.queryBookInfo(bookId);
            if(bookInfo == null){
                baseActivity.alertMessage("书本不存在.");
            }else {
                if ("0".equals(bookInfo.totalTime)) {
                    BookLocalDetailsActivity_.intent(baseActivity).bookId(bookInfo.bookID).bookInfo(bookInfo)
                            .start();
                } else {
                    if (itemOnlineBookListener != null) {
                        itemOnlineBookListener.unZipFiles(bookInfo,itemOnlineBookView);
                    }
                }
            }
        }else{
                downloadBookServiceManage.downloadBook(bookId,itemOnlineBookView);
            }
    }

    @Override
    public void itemClick(int bookId, DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView) {
        // Opens the online details screen with the pressed row's own item data.
        BookOnlineDetailsActivity_.intent(baseActivity).bookId(bookId).bookInfo
        (itemOnlineBookView.getItemData()).start();
    }

    @Override
    public boolean localIsExist(int bookId) {
        // A linear search of the list; returns false while the list is null.
        return localBookeIds == null?false:localBookeIds.contains(bookId);
    }

    /**
     * Implemented by the host to unpack a local book whose totalTime is not "0".
     */
    public interface ItemOnlineBookListener{
        void unZipFiles(BookInfo bookInfo, DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView);
    }
    public void resume(){
        if(!isBingService) {
            // Reloads the IDs, keyed by machine ID, on each resume, so books stored while paused
            // are seen; the new list replaces the old one.
            localBookeIds =bookSQLite.getLocalBookeIds(AppSharePreference.getMachineId(),2);
            downloadBookServiceManage.resume();
            isBingService = true;
        }
    }
    public void pause(){
        if(isBingService) {
            downloadBookServiceManage.pause();
            isBingService = false;
        }
    }
    public void destroy(){
        if(isBingService) {
            downloadBookServiceManage.pause();
            isBingService = false;
        }
        if(bookSQLite != null){
            bookSQLite.closeTab();
        }
        if(downloadBookServiceManage != null){
            downloadBookServiceManage.destroy();
        }
    }

    /**
     * Returns the field itself, so callers see IDs added by later downloads.
     */
    public List<Integer> getLocalBookeIds() {
        return localBookeIds;
    }
}
