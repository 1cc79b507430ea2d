/*
 * Shows an online book's description and score list, and lets the user download it, unzip it, or
 * open it on the local details screen. initView requires a positive bookId and builds the header,
 * the adapter and a DownloadBookServiceOneManage tied to itemOnlineBookView. loadData then either
 * fetches the book from the server or, when a BookInfo extra was given, shows it and requests the
 * scores separately. localBookInfo decides what the button does: null means download, non-null
 * means open or unzip. It is re-read from BookSQLite on resume and after a download finishes.
 * isUnZip keeps a second unzip from starting, and the download manager is paused and resumed along
 * with the activity.
 */
package com.lorritix.pianostave.activity.book;

import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.book.BookOnlineDetailsAdapter;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.iview.book.IBookUnZipView;
import com.lorritix.pianostave.iview.book.IMusicScoreView;
import com.lorritix.pianostave.iview.book.IOnlineBookDetailView;
import com.lorritix.pianostave.manage.book.DownloadBookServiceManage;
import com.lorritix.pianostave.manage.book.DownloadBookServiceOneManage;
import com.lorritix.pianostave.service.book.BookUnZipService;
import com.lorritix.pianostave.service.book.DownloadBookService;
import com.lorritix.pianostave.service.book.MusicScoreService;
import com.lorritix.pianostave.service.book.OnlineBookDetailService;
import com.lorritix.pianostave.service.book.impl.BookUnZipServiceImpl;
import com.lorritix.pianostave.service.book.impl.MusicScoreServiceCacheNoSaveImpl;
import com.lorritix.pianostave.service.book.impl.OnlineBookDetailServiceImpl;
import com.lorritix.pianostave.transform.book.JsonToBookInfo;
import com.lorritix.pianostave.transform.book.JsonToMusicScoreInfo;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.BookOnlineDetailHeadView;
import com.lorritix.pianostave.views.book.BookOnlineDetailHeadView_;
import com.lorritix.pianostave.views.book.ItemOnlineBookView;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_book_online_detail)
public class BookOnlineDetailsActivity extends BaseActivity implements IOnlineBookDetailView,
        IMusicScoreView, DownloadBookService.ProgressListener, ItemOnlineBookView.BookButtonListener, IBookUnZipView {

    @Extra
    int bookId;
    @Extra
    BookInfo bookInfo;
    @Bean(OnlineBookDetailServiceImpl.class)
    OnlineBookDetailService onlineBookDetailService;
    @Bean(MusicScoreServiceCacheNoSaveImpl.class)
    MusicScoreService musicScoreService;
    @Bean(BookUnZipServiceImpl.class)
    BookUnZipService bookUnZipService;
    /**
     * The local database copy of this book; null means it is not downloaded. A totalTime of "0"
     * makes a button tap open the local screen directly, and bookUnZipSuccess sets that value.
     */
    BookInfo localBookInfo;
    BookOnlineDetailsAdapter bookOnlineDetailsAdapter;
    @ViewById
    ListView staveListView;
    BookOnlineDetailHeadView bookOnlineDetailHeadView;
    @ViewById
    ItemOnlineBookView itemOnlineBookView;
    /**
     * Created once in initView for this bookId and itemOnlineBookView; paused in onPause and
     * resumed in onResume.
     */
    DownloadBookServiceOneManage downloadBookServiceOneManage;
    BookSQLite bookSQLite;
    boolean isUnZip; // 是否正在解压

    BitmapLoader bitmapLoader;

    @Override
    @AfterViews
    public void initView() {
        // A non-positive id cannot be looked up, so the screen reports the problem and closes.
        if (bookId <= 0) {
            alertMessage("参数不正确");
            finish();
        } else {
            isUnZip = false;
            onlineBookDetailService.init(this);
            bookUnZipService.init(this);
            musicScoreService.init(this);
            bookOnlineDetailHeadView = BookOnlineDetailHeadView_.build(this);
            bookOnlineDetailsAdapter = new BookOnlineDetailsAdapter(BookOnlineDetailsActivity.this, null);
            staveListView.addHeaderView(bookOnlineDetailHeadView);
            staveListView.setAdapter(bookOnlineDetailsAdapter);
            // Image loader built with the online_book_icon resource and passed to
            // itemOnlineBookView.loadData.
            bitmapLoader = new DefaultBitmapLoader(this, R.mipmap.online_book_icon);
            itemOnlineBookView.setBookButtonListener(this);
            bookSQLite = new BookSQLite();
            downloadBookServiceOneManage = new DownloadBookServiceOneManage(this, this,
                    bookId, itemOnlineBookView);
            super.initView();
            loadData();
        }
    }

    @Override
    protected void onResume() {
        // A book found locally gets state 1 with progress -1. Otherwise the state is 2 and the
        // progress is whatever the manager currently holds.
        localBookInfo = bookSQLite.queryBookInfo(bookId);
        int state = 1;
        int progress = -1;
        if (localBookInfo == null) {
            state = 2;
            progress = downloadBookServiceOneManage.getCurrProgress();
        }
        itemOnlineBookView.setButtonStatus(progress, state);
        downloadBookServiceOneManage.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        downloadBookServiceOneManage.pause();
        super.onPause();
    }

    public void loadData() {
        // Without a BookInfo extra, one server call returns both the book and its scores. With the
        // extra, the book is shown at once and only the scores are fetched.
        if (bookInfo == null) {
            onlineBookDetailService.onlineBookInfo(bookId);
        } else {
            loadBookInfoData(bookInfo, null);
            musicScoreService.musicScore(bookId, AppSharePreference.getMachineId());
        }
    }

    @Override
    @UiThread
    public void onlineBookInfoSuccess(JSONObject jsonObject) {
        // The response holds the book under "data" and its scores under "stave"; the scores are
        // converted using the parsed book's id.
        JSONArray dataList = TypeUtils.getJsonArray(jsonObject, "stave");
        bookInfo = JsonToBookInfo.toBookInfo(TypeUtils.getJsonObject(jsonObject, "data"));
        List<MusicScoreInfo> musicScoreInfos = JsonToMusicScoreInfo.toMusicScoreInfo(dataList, bookInfo.bookID);
        loadBookInfoData(bookInfo, musicScoreInfos);
    }

    /**
     * When called from initView, onResume has not run yet, so localBookInfo is still null and the
     * button starts in state 2. onResume then sets the actual state.
     */
    private void loadBookInfoData(BookInfo bookInfo, List<MusicScoreInfo> musicScoreInfos) {
        bookOnlineDetailHeadView.loadData(bookInfo.bookDesc);
        int state = 1;
        int progress = -1;
        if (localBookInfo == null) {
            state = 2;
            progress = downloadBookServiceOneManage.getCurrProgress();
        }
        itemOnlineBookView.loadData(bookInfo, 0, bitmapLoader, progress, state);
        // A null list means the scores arrive separately through musicScoreService.
        if (musicScoreInfos != null) {
            musicScoreSuccess(musicScoreInfos);
        }
    }

    @Override
    @UiThread
    public void onlineBookInfoError(String error) {
        alertMessage(error);
    }


    @Override
    @UiThread
    public void musicScoreSuccess(List<MusicScoreInfo> musicScoreInfos) {
        // Creates the adapter if none exists; otherwise it swaps the list in place and refreshes.
        if(bookOnlineDetailsAdapter==null){
            bookOnlineDetailsAdapter=new BookOnlineDetailsAdapter(BookOnlineDetailsActivity.this,musicScoreInfos);
            staveListView.setAdapter(bookOnlineDetailsAdapter);
        }else {
            bookOnlineDetailsAdapter.setMusicScoreInfos(musicScoreInfos);
            bookOnlineDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @UiThread
    public void musicScoreError(String error) {
        alertMessage(error);
    }

    @Override
    public void progressChange(int progress, int bookId) {

    }

    @Override
    public void downloadBookSuccess(int bookId) {
        // Download callbacks carry a book id, and only events for this screen's book are acted on.
        if (bookId == this.bookId) {
            // Re-reading the local record switches the next button tap from downloading to opening
            // or unzipping.
            localBookInfo = bookSQLite.queryBookInfo(this.bookId);
        }
    }

    @Override
    public void downloadBookError(String error, int bookId) {
        if (bookId == this.bookId) {
            alertMessage(error);
        }
    }

    @Override
    public void bookButtonClick(int bookId, DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView) {
        // With no local copy, the download starts. A local copy with totalTime "0" opens the local
        // details screen. Any other local copy is unzipped first, and a successful unzip then
        // opens it.
        if (localBookInfo == null) {
            downloadBookServiceOneManage.downloadBook();
        } else {
            if ("0".equals(localBookInfo.totalTime)) {
                BookLocalDetailsActivity_.intent(this).bookId(this.bookId).bookInfo(localBookInfo).start();
            } else {
                unZipFiles();
            }
        }
    }

    @Override
    public void itemClick(int bookId, DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView) {

    }

    public void unZipFiles() {
        showLoadDataProgressDialog();
        // Only one unzip runs at a time; both unzip callbacks reset the flag.
        if (!isUnZip) {
            isUnZip = true;
            bookUnZipService.bookUnZip(localBookInfo);
        } else {
            alertMessage("上次正在解压,请稍后.");
        }
    }

    @Override
    @UiThread
    public void bookUnZipSuccess(int bookId) {
        cancelLoadDataProgressDialog();
        // Marks the in-memory record as unzipped before passing it to BookLocalDetailsActivity.
        localBookInfo.totalTime = "0";
        isUnZip = false;
        BookLocalDetailsActivity_.intent(this).bookId(localBookInfo.bookID).bookInfo(localBookInfo).start();
    }

    @Override
    @UiThread
    public void bookUnZipError(String error) {
        cancelLoadDataProgressDialog();
        // The button goes back to the not-downloaded state (progress -1, state 2) and the local
        // record is dropped, so the next tap starts a download.
        itemOnlineBookView.setButtonStatus(-1, 2);
        localBookInfo = null;
        isUnZip = false;
        alertMessage(error);
    }

    @Override
    protected void onDestroy() {
        if (bookSQLite != null) {
            bookSQLite.closeTab();
        }
        isUnZip=false;
        super.onDestroy();
    }
}
