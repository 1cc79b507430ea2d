/*
 * Shows the details of an online book: its description header, a summary row and its score list.
 * initView rejects a bookId of zero or less. Otherwise it wires the services, header, adapter and
 * image loader, then calls loadData. When no BookInfo was passed, a single online request returns
 * the book and its scores together through onlineBookInfoSuccess. When one was passed, the book is
 * drawn at once and the scores arrive separately through musicScoreSuccess. Both paths end in
 * musicScoreSuccess, which fills the list; errors from either service, or from downloading this
 * same book, are shown as messages.
 */
package com.lorritix.pianostave.activity.book;

import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.book.BookOnlineDetailsAdapter;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.iview.book.IMusicScoreView;
import com.lorritix.pianostave.iview.book.IOnlineBookDetailView;
import com.lorritix.pianostave.manage.book.DownloadBookServiceManage;
import com.lorritix.pianostave.service.book.DownloadBookService;
import com.lorritix.pianostave.service.book.MusicScoreService;
import com.lorritix.pianostave.service.book.OnlineBookDetailService;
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

/**
 * 雅马哈在线教材详情
 */
@EActivity(R.layout.activity_book_online_detail)
public class YamahaBookOnlineDetailsActivity extends BaseActivity implements
        IOnlineBookDetailView, IMusicScoreView, DownloadBookService.ProgressListener, ItemOnlineBookView.BookButtonListener {

    @Extra
    int bookId;
    @Extra
    BookInfo bookInfo;

    @ViewById
    ListView staveListView;
    @ViewById
    ItemOnlineBookView itemOnlineBookView;
    @Bean(OnlineBookDetailServiceImpl.class)
    OnlineBookDetailService onlineBookDetailService;

    @Bean(MusicScoreServiceCacheNoSaveImpl.class)
    MusicScoreService musicScoreService;

    BookOnlineDetailHeadView bookOnlineDetailHeadView;
    BookOnlineDetailsAdapter bookOnlineDetailsAdapter;
    BitmapLoader bitmapLoader;

    @Override
    @AfterViews
    public void initView() {
        // bookId is required even when a BookInfo is passed, because the score request and the
        // download error filter both use it.
        if (bookId <= 0) {
            alertMessage("参数不正确");
            finish();
        } else {
            onlineBookDetailService.init(this);
            // Both services take this activity as their callback target, so init must come before
            // loadData.
            musicScoreService.init(this);
            bookOnlineDetailHeadView = BookOnlineDetailHeadView_.build(this);
            bookOnlineDetailsAdapter = new BookOnlineDetailsAdapter(this, null);
            // The header is added before setAdapter because older ListView versions reject headers
            // added after an adapter is set.
            staveListView.addHeaderView(bookOnlineDetailHeadView);
            staveListView.setAdapter(bookOnlineDetailsAdapter);
            // The loader is passed to itemOnlineBookView in loadBookInfoData to draw the book's
            // image.
            bitmapLoader = new DefaultBitmapLoader(this, R.mipmap.book_bg);
            itemOnlineBookView.setBookButtonListener(this);
            super.initView();
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void loadData() {
        if (bookInfo == null) {
            onlineBookDetailService.onlineBookInfo(bookId);
        } else {
            // Passing null scores draws only the header and summary row; the list is filled when
            // the separate score request answers.
            loadBookInfoData(bookInfo, null);
            musicScoreService.musicScore(bookId, AppSharePreference.getAccountid());
        }
    }

    @UiThread
    @Override
    public void onlineBookInfoSuccess(JSONObject jsonObject) {
        // The response carries the book under "data" and its scores under "stave", and each score
        // is tagged with the parsed book's bookID.
        JSONArray dataList = TypeUtils.getJsonArray(jsonObject, "stave");
        // Replaces the bookInfo field with the server's copy, so later code sees the fetched book.
        bookInfo = JsonToBookInfo.toBookInfo(TypeUtils.getJsonObject(jsonObject, "data"));
        List<MusicScoreInfo> musicScoreInfos = JsonToMusicScoreInfo.toMusicScoreInfo(dataList, bookInfo.bookID);
        loadBookInfoData(bookInfo, musicScoreInfos);
    }

    private void loadBookInfoData(BookInfo _bookInfo , List<MusicScoreInfo> _musicScoreInfos ){
        bookOnlineDetailHeadView.loadData(_bookInfo.bookDesc);
        itemOnlineBookView.loadData(_bookInfo, 0, bitmapLoader, -1, 3);
        // A null list means the scores are still pending, so the list is left unchanged here.
        if(_musicScoreInfos != null) {
            musicScoreSuccess(_musicScoreInfos);
        }
    }

    @UiThread
    @Override
    public void onlineBookInfoError(String error) {
        alertMessage(error);
    }

    @UiThread
    @Override
    public void musicScoreSuccess(List<MusicScoreInfo> musicScoreInfos) {
        // initView creates the adapter before loadData runs, so normally the existing adapter
        // receives the new list and is redrawn.
        if (bookOnlineDetailsAdapter == null) {
            bookOnlineDetailsAdapter = new BookOnlineDetailsAdapter(this, musicScoreInfos);
            staveListView.setAdapter(bookOnlineDetailsAdapter);
        }else {
            bookOnlineDetailsAdapter.setMusicScoreInfos(musicScoreInfos);
            bookOnlineDetailsAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    @Override
    public void musicScoreError(String error) {
        alertMessage(error);
    }

    // 下载进度接口
    @Override
    public void progressChange(int progress, int _bookId) {

    }

    // 下载成功提示接口
    @Override
    public void downloadBookSuccess(int _bookId) {
    }

    // 出错提示 接口
    @Override
    public void downloadBookError(String error, int _bookId) {
        // Only errors for the book shown here are reported; errors carrying another book's id are
        // ignored.
        if (_bookId == bookId) {
            alertMessage(error);
        }
    }

    /*************
     * ItemOnlineBookView 接口回调
     ****************/
    @Override
    public void bookButtonClick(
            int _bookId,
            DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView) {

    }

    @Override
    public void itemClick(int _bookId,
                          DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
