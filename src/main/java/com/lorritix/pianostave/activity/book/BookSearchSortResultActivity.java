/*
 * Lists the books of one category by filtering a book list handed in through intent extras, and
 * lets the user unzip a downloaded book from that list. initView checks the category and calls
 * sortData, which runs on a background thread. sortData passes its result to searchBookSuccess or
 * searchBookError, which run on the UI thread. unZipFiles stores the book and its row, and the
 * unzip callbacks either open the book's local details or reset the row before clearing both
 * fields. The adapter is created on the first result and follows the activity's resume, pause and
 * destroy.
 */
package com.lorritix.pianostave.activity.book;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.book.OnlineBookAdapter;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.BookSortInfo;
import com.lorritix.pianostave.iview.book.IBookSearchView;
import com.lorritix.pianostave.iview.book.IBookUnZipView;
import com.lorritix.pianostave.manage.book.DownloadBookServiceManage;
import com.lorritix.pianostave.service.book.BookUnZipService;
import com.lorritix.pianostave.service.book.impl.BookUnZipServiceImpl;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_book_search_result)
public class BookSearchSortResultActivity extends BaseActivity implements OnlineBookAdapter.ItemOnlineBookListener, IBookUnZipView, IBookSearchView {

    /**
     * Selected category: its name becomes the title and its ID drives the filter in sortData.
     */
    @Extra
    BookSortInfo bookSortInfo;
    /**
     * Full list that sortData filters; for category 0 it is shown unchanged.
     */
    @Extra
    ArrayList<BookInfo> bookInfoList;

    @ViewById
    TextView title;
    @ViewById
    TextView tips;
    @ViewById
    View resultNull;

    @ViewById
    ListView bookListView;

    @Bean(BookUnZipServiceImpl.class)
    BookUnZipService bookUnZipService;

    OnlineBookAdapter onlineBookAdapter;
    /**
     * Result of the last sortData run; for category 0 this is the same list object as
     * bookInfoList, not a copy.
     */
    List<BookInfo> dataList;
    DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView;
    BookInfo bookInfo;

    @AfterViews
    @Override
    public void initView() {
        // Without a category there is nothing to filter, so the activity shows a message and
        // closes.
        if (bookSortInfo == null) {
            alertMessage("数据不正确");
            finish();
        } else {
            bookUnZipService.init(BookSearchSortResultActivity.this);
            title.setText(bookSortInfo.getCategoryName());
            tips.setVisibility(View.GONE);
            loadData();
        }
    }

    public void loadData() {
        // No progress dialog is opened here, and neither result callback cancels one.
        sortData();
    }

    // category 0 shows every book, otherwise only the books of the chosen category
    @Background
    public void sortData() {
        try {
            if (bookSortInfo.getCategoryID() == 0) {
                dataList = bookInfoList;
            } else {
                dataList = new ArrayList<>();
                // With category 3 and books of categories 1, 3 and 3, only the two category-3
                // books are kept; null entries are skipped.
                for (int i = 0; i < TypeUtils.getListSize(bookInfoList); i++) {
                    BookInfo bookInfo = TypeUtils.getListObject(bookInfoList, i);
                    if (bookInfo != null) {
                        if (bookInfo.CategoryID == bookSortInfo.getCategoryID()) {
                            dataList.add(bookInfo);
                        }
                    }
                }
            }
            // This call is made from the background thread; the generated subclass posts it to the
            // UI thread because of @UiThread.
            searchBookSuccess(dataList);
        } catch (Exception e) {
            // Any exception during filtering becomes an error message that carries the exception
            // text and the server error code.
            searchBookError("加载数据错误（" + e.getMessage() + "）", ErrorUtils.SERVER_ERROR_CODE);
        }
    }

    @Override
    @UiThread
    public void searchBookSuccess(List<BookInfo> dataList) {
        // Only the empty case changes visibility; tips stays hidden from initView.
        if (TypeUtils.getListSize(dataList) <= 0) {
            resultNull.setVisibility(View.VISIBLE);
        }

        // The first result creates and attaches the adapter; later results replace its list and
        // refresh.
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
        alertMessage(error);
        // Only state 1 shows the empty-result view in addition to the message.
        if (state == 1) {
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
            // The result comes back through bookUnZipSuccess or bookUnZipError, and both close the
            // dialog opened above.
            bookUnZipService.bookUnZip(bookInfo);
        }
    }

    @Override
    @UiThread
    public void bookUnZipSuccess(int bookId) {
        cancelLoadDataProgressDialog();
        bookInfo.totalTime = "0";
        // Opens local details for the unzipped book, with both its id and the book object.
        BookLocalDetailsActivity_.intent(BookSearchSortResultActivity.this).bookId(bookInfo.bookID).bookInfo(bookInfo).start();
        // Clearing both fields lets unZipFiles accept the next book.
        bookInfo = null;
        itemOnlineBookView = null;
    }

    @Override
    @UiThread
    public void bookUnZipError(String error) {
        cancelLoadDataProgressDialog();
        List<Integer> localBookList = onlineBookAdapter.getLocalBookeIds();
        itemOnlineBookView.setButtonStatus(-1, 2);
        // The Integer cast selects List.remove(Object), so a bookID of 5 removes the value 5 from
        // the local ids rather than index 5.
        localBookList.remove((Integer) bookInfo.bookID);
        alertMessage(error);
        bookInfo = null;
        itemOnlineBookView = null;
    }

    @Override
    protected void onResume() {
        // The lifecycle is forwarded to the adapter only after the first result has created it.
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
