/*
 * Lists one account's books and decides per row whether a book is local, downloading, or locked
 * behind an unlock step. Local IDs are loaded by resume() for the account ID and grown by
 * downloadBookSuccess(), and getView(), bookButtonClick() and itemClick() all consult them through
 * localIsExist(). A book with bookStatus 5 goes to a ScanUnlockDialog, whose remembered book and
 * row are later used by downloadBook(), unlockSuccess() and reappearBook(), which the host calls.
 * Local books are opened or unpacked through openOrUnZip(), and other books are downloaded or
 * shown on the online details screen.
 */
package com.lorritix.pianostave.adapter.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.book.MipcaCaptureActivity_;
import com.lorritix.pianostave.activity.book.YamahaBookLocalDetailsActivity_;
import com.lorritix.pianostave.activity.book.YamahaBookOnlineDetailsActivity_;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.dialog.book.ScanUnlockDialog;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.manage.book.DownloadBookServiceManage;
import com.lorritix.pianostave.service.book.DownloadBookService;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.ItemYamahaBookView;
import com.lorritix.pianostave.views.book.ItemYamahaBookView_;

import java.util.List;

public class YamahaBookAdapter extends BaseAdapter implements DownloadBookService.ProgressListener,
 ItemYamahaBookView.BookButtonListener,DownloadBookServiceManage.LocalBookStatus {
    private BaseActivity baseActivity;
    private List<BookInfo> dataList;
    BookSQLite bookSQLite;
    List<Integer> localBookeIds;
    DownloadBookServiceManage downloadBookServiceManage;
    BitmapLoader bitmapLoader;
    boolean isBingService;
    OnlineBookAdapter.ItemOnlineBookListener itemOnlineBookListener;
    /**
     * Created on the first locked book and then reused; it holds the book and row it was last
     * shown for.
     */
    ScanUnlockDialog scanUnlockDialog;
    public YamahaBookAdapter(BaseActivity baseActivity, List<BookInfo> dataList, BitmapLoader bitmapLoader,
                             OnlineBookAdapter.ItemOnlineBookListener itemOnlineBookListener) {
        this.baseActivity = baseActivity;
        this.dataList = dataList;
        this.bitmapLoader = bitmapLoader;
        downloadBookServiceManage = new DownloadBookServiceManage(baseActivity, this, this);
        bookSQLite = new BookSQLite();
        this.itemOnlineBookListener = itemOnlineBookListener;
        resume();
    }

    public void setDataList(List<BookInfo> dataList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemYamahaBookView itemBookView;
        if (convertView == null) {
            itemBookView = ItemYamahaBookView_.build(baseActivity);
            itemBookView.setBookButtonListener(this);
        } else {
            itemBookView = (ItemYamahaBookView) convertView;
        }
        BookInfo itemData = TypeUtils.getListObject(dataList, position);
        int bookId = itemData.bookID;
        // A stored status of 1 is kept; otherwise it becomes 1, and is written back to the item,
        // when the ID is local, or 2 when not. For example, an item with status 0 whose ID is in
        // localBookeIds binds as 1 and keeps 1 on later calls.
        int localStatus = itemData.localStatus;
        if(localStatus != 1){
            if(localIsExist(bookId)){
                localStatus = 1;
                itemData.localStatus = localStatus;
            }else{
                localStatus = 2;
            }
        }
        // -1 for local books; other books ask the manager for progress, which also binds this row
        // to the download.
        int currProgress = -1;
        if (localStatus != 1) {
            currProgress = downloadBookServiceManage.getCurrProgress(bookId, itemBookView);
        }
        itemBookView.loadData(itemData, position, bitmapLoader,currProgress , localStatus);
        return itemBookView;
    }

    public void resume() {
        if(!isBingService) {
            // Keyed by account ID, and reloaded only after a pause(), so a changed account needs
            // pause() then resume().
            localBookeIds = bookSQLite.getLocalBookeIds(AppSharePreference.getAccountid(), 2);
            downloadBookServiceManage.resume();
            isBingService = true;
        }
    }

    public void pause() {
        if(isBingService) {
            downloadBookServiceManage.pause();
            isBingService = false;
        }
    }

    public void destroy() {
        if(isBingService) {
            downloadBookServiceManage.pause();
            isBingService = false;
        }
        if(bookSQLite != null){
            bookSQLite.closeTab();
        }
        // Cancels the unlock dialog if it is showing so it is not left open once the adapter is
        // destroyed.
        if(scanUnlockDialog != null && scanUnlockDialog.isShowing()){
            scanUnlockDialog.cancel();
        }
        if(downloadBookServiceManage != null){
            downloadBookServiceManage.destroy();
        }
    }
    @Override
    public void bookButtonClick(BookInfo bookInfo, ItemYamahaBookView itemYamahaBookView){
        // Status 5 shows the unlock dialog titled with the book name instead of downloading, and
        // the dialog keeps the book and row for the follow-up methods below.
        if(bookInfo.bookStatus == 5){
            if(scanUnlockDialog == null){
                scanUnlockDialog = new ScanUnlockDialog(baseActivity);
            }
            scanUnlockDialog.show(bookInfo,itemYamahaBookView);
            scanUnlockDialog.setScanUnlockTitle(bookInfo.bookName);
        }else{
            if(localIsExist(bookInfo.bookID)){
                openOrUnZip(bookInfo.bookID,itemYamahaBookView);
            }else{
                // A download is bound to a row, so a null row starts nothing.
                if(itemYamahaBookView != null){
                    downloadBookServiceManage.downloadBook(bookInfo.bookID,itemYamahaBookView);
                }
            }
        }
    }

    /**
     * Calls downLoadClick() on the row the unlock dialog remembers, if there is one.
     */
    public void downloadBook(){
        if(scanUnlockDialog != null){
            ItemYamahaBookView itemYamahaBookView = scanUnlockDialog.getItemYamahaBookView();
            if(itemYamahaBookView != null){
                itemYamahaBookView.downLoadClick();
            }
        }
    }
    public void unlockSuccess(){
        if(scanUnlockDialog != null){
            ItemYamahaBookView itemYamahaBookView = scanUnlockDialog.getItemYamahaBookView();
            BookInfo data = scanUnlockDialog.getBookInfo();
            if(data != null){
                // Setting status 5 to 0 means the next button press skips the dialog; the row is
                // then redrawn with progress -1 and status 2, the status getView() gives a
                // non-local book.
                data.bookStatus = 0;
            }
            if(itemYamahaBookView != null){
                itemYamahaBookView.setButtonStatus(-1,2);
            }
        }
    }
    public void reappearBook(){
        if(scanUnlockDialog != null){
            BookInfo data = scanUnlockDialog.getBookInfo();
            if(data != null){
               // Opens the capture activity for the book ID the dialog remembers.
               MipcaCaptureActivity_.intent(baseActivity).bookId(data.bookID).start();
            }
        }
    }

    @Override
    public void itemClick(BookInfo item,ItemYamahaBookView itemYamahaBookView) {
        // A local book is opened or unpacked directly, and any other book opens the online details
        // screen with this item.
        if(localIsExist(item.bookID)){
            openOrUnZip(item.bookID,itemYamahaBookView);
        }else {
            YamahaBookOnlineDetailsActivity_.intent(baseActivity).bookId(item.bookID).bookInfo(item).start();
        }
    }
    private void openOrUnZip(int bookId,ItemYamahaBookView itemYamahaBookView){
        // Looks the record up by account ID and book ID: a missing record shows an alert, a
        // totalTime of "0" opens the local details screen, and any other value goes to the host's
        // unZipFiles callback with the row.
        BookInfo bookInfo = bookSQLite.queryBookInfo(AppSharePreference.getAccountid(),bookId);
        if(bookInfo == null){
            baseActivity.alertMessage("书本不存在.");
        }else {
            if ("0".equals(bookInfo.totalTime)) {
                    YamahaBookLocalDetailsActivity_.intent(baseActivity).bookId(bookInfo.bookID).bookInfo(bookInfo).start();
            } else {
                if (itemOnlineBookListener != null) {
                    itemOnlineBookListener.unZipFiles(bookInfo, itemYamahaBookView);
                }
            }
        }
    }
    @Override
    public boolean localIsExist(int bookId) {
        return localBookeIds == null?false:localBookeIds.contains(bookId);
    }

    @Override
    public void progressChange(int progress, int bookid) {
    }

    @Override
    public void downloadBookSuccess(int bookid) {
        // Lets later rows and clicks treat the finished book as local without reloading IDs.
        if(localBookeIds != null){
            localBookeIds.add(bookid);
        }
    }

    @Override
    public void downloadBookError(String error, int bookid) {
        baseActivity.alertMessage(error);
    }

    public List<Integer> getLocalBookeIds() {
        return localBookeIds;
    }
}
