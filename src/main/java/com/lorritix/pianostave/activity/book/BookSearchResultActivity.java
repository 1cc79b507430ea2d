/*
 * Shows search results for a keyword passed in as an intent extra, and lets the user unzip a
 * downloaded book from the list. initView gives the search and unzip services this activity as
 * their callback view, then loadData starts the search. The service answers through
 * searchBookSuccess or searchBookError, which AndroidAnnotations runs on the UI thread. An unzip
 * request reaches unZipFiles, which stores the book and its row in fields. bookUnZipSuccess or
 * bookUnZipError reads those fields and then clears them, and the adapter follows the activity's
 * resume, pause and destroy.
 */
package com.lorritix.pianostave.activity.book;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.book.OnlineBookAdapter;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.iview.book.IBookSearchView;
import com.lorritix.pianostave.iview.book.IBookUnZipView;
import com.lorritix.pianostave.manage.book.DownloadBookServiceManage;
import com.lorritix.pianostave.service.book.BookSearchService;
import com.lorritix.pianostave.service.book.BookUnZipService;
import com.lorritix.pianostave.service.book.impl.BookSearchServiceImpl;
import com.lorritix.pianostave.service.book.impl.BookUnZipServiceImpl;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_book_search_result)
public class BookSearchResultActivity extends BaseActivity implements IBookSearchView, OnlineBookAdapter.ItemOnlineBookListener, IBookUnZipView {

    /**
     * Keyword supplied by the starting intent; it becomes the title and the search query.
     */
    @Extra
    String searchkey;

    @ViewById
    TextView title;
    @ViewById
    TextView tips;
    @ViewById
    View resultNull;

    @ViewById
    ListView bookListView;

    @Bean(BookSearchServiceImpl.class)
    BookSearchService bookSearchService;
    @Bean(BookUnZipServiceImpl.class)
    BookUnZipService bookUnZipService;

    /**
     * Created on the first search result and reused after that; it stays null until then, which is
     * why the lifecycle methods check it.
     */
    OnlineBookAdapter onlineBookAdapter;
    /**
     * Row of the unzip in progress; it is set in unZipFiles and stays non-null until an unzip
     * callback clears it.
     */
    DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView;
    /**
     * Book of the unzip in progress; together with itemOnlineBookView it forms the guard that
     * blocks a second unzip.
     */
    BookInfo bookInfo;

    @AfterViews
    @Override
    public void initView() {
        // Both services need this activity before the search starts, because their results come
        // back through its IBookSearchView and IBookUnZipView methods.
        bookSearchService.init(BookSearchResultActivity.this);
        bookUnZipService.init(BookSearchResultActivity.this);
        title.setText(searchkey);
        // Both views start hidden so that only the one matching the search outcome is shown.
        tips.setVisibility(View.GONE);
        resultNull.setVisibility(View.GONE);
        loadData();
    }

    public void loadData() {
        // The dialog stays up until one of the search callbacks cancels it.
        showLoadDataProgressDialog();
        bookSearchService.searchBook(searchkey);
    }

    @Override
    @UiThread
    public void searchBookSuccess(List<BookInfo> dataList) {
        cancelLoadDataProgressDialog();
        // A non-empty list shows the tips view; an empty one shows the empty-result view instead.
        if (TypeUtils.getListSize(dataList) > 0) {
            tips.setVisibility(View.VISIBLE);
        } else {
            resultNull.setVisibility(View.VISIBLE);
        }
        // The first result creates and attaches the adapter; later results swap in the new list
        // and refresh the rows.
        if (onlineBookAdapter == null) {
            onlineBookAdapter = new OnlineBookAdapter(this, dataList, this);
            bookListView.setAdapter(onlineBookAdapter);
        } else {
            onlineBookAdapter.setDataList(dataList);
            onlineBookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @UiThread
    public void searchBookError(String error, int state) {
        cancelLoadDataProgressDialog();
        alertMessage(error);
        // Only state 1 also switches to the empty-result view; any other state just shows the
        // message.
        if (state == 1) {
            tips.setVisibility(View.GONE);
            resultNull.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void unZipFiles(BookInfo bookInfo, DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView) {
        if (bookInfo != null) {
            // only one book is unzipped at a time
            if (this.bookInfo != null || this.itemOnlineBookView != null) {
                alertMessage("上次正在解压,请稍后.");
                return;
            }
            showLoadDataProgressDialog();
            this.bookInfo = bookInfo;
            this.itemOnlineBookView = itemOnlineBookView;
            // The service reports through bookUnZipSuccess or bookUnZipError, and each of them
            // closes the dialog opened here.
            bookUnZipService.bookUnZip(bookInfo);
        }
    }

    @Override
    @UiThread
    public void bookUnZipSuccess(int bookId) {
        cancelLoadDataProgressDialog();
        bookInfo.totalTime = "0";
        // Opens local details for the unzipped book, passing both its id and the book object.
        BookLocalDetailsActivity_.intent(BookSearchResultActivity.this).bookId(bookInfo.bookID).bookInfo(bookInfo).start();
        // Clearing both fields releases the guard in unZipFiles so that another book can be
        // unzipped.
        bookInfo = null;
        itemOnlineBookView = null;
    }

    @Override
    @UiThread
    public void bookUnZipError(String error) {
        cancelLoadDataProgressDialog();
        List<Integer> localBookList = onlineBookAdapter.getLocalBookeIds();
        itemOnlineBookView.setButtonStatus(-1, 2);
        // The Integer cast makes Java call List.remove(Object). A bookID of 5 therefore removes
        // the value 5 from the adapter's local ids, not the element at index 5.
        localBookList.remove((Integer) bookInfo.bookID);
        alertMessage(error);
        bookInfo = null;
        itemOnlineBookView = null;
    }

    @Override
    protected void onResume() {
        // The adapter is notified only once it exists, so a resume before the first result is
        // harmless.
        if (onlineBookAdapter != null) {
            onlineBookAdapter.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (onlineBookAdapter != null) {
            onlineBookAdapter.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (onlineBookAdapter != null) {
            onlineBookAdapter.destroy();
        }
        super.onDestroy();
    }
}
