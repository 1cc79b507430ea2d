/*
 * Shows a locally stored book, with its name, a header view for video and adverts, and a list of
 * its music scores, and downloads or orders the book's video on request. initView hands this
 * activity to each service as its callback view. It then takes the book from the extra or from
 * BookSQLite by bookId, records it as recently practised, and requests adverts and scores. The
 * results come back through the @UiThread callbacks. The isRun flag is shared between videoOpen
 * and the download and order callbacks, and blocks further video requests while it is true.
 * onResume re-reads the user so the header reflects current permissions, and onDestroy closes both
 * SQLite helpers.
 */
package com.lorritix.pianostave.activity.book;

import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.book.BookLocalDetailsAdapter;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.bean.RecentlyPracticeBean;
import com.lorritix.pianostave.bean.SaveUserData;
import com.lorritix.pianostave.bean.UserInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.book.BookSQLite;
import com.lorritix.pianostave.database.book.RecentlyPracticeSQLite;
import com.lorritix.pianostave.factory.ALiAdvertuseServiceImplFactory;
import com.lorritix.pianostave.iview.book.IAdvertiseView;
import com.lorritix.pianostave.iview.book.IDownloadBookVideoView;
import com.lorritix.pianostave.iview.book.IMusicScoreView;
import com.lorritix.pianostave.iview.book.IOrderBookVideoView;
import com.lorritix.pianostave.service.ad.AdFeedBackService;
import com.lorritix.pianostave.service.ad.impl.AdFeedBackServiceImpl;
import com.lorritix.pianostave.service.book.AdvertiseService;
import com.lorritix.pianostave.service.book.DownloadBookVideoService;
import com.lorritix.pianostave.service.book.MusicScoreService;
import com.lorritix.pianostave.service.book.OrderBookVideoService;
import com.lorritix.pianostave.service.book.impl.AdvertiseServiceImpl_;
import com.lorritix.pianostave.service.book.impl.DownloadBookVideoServiceImpl;
import com.lorritix.pianostave.service.book.impl.MusicScoreServiceCacheImpl;
import com.lorritix.pianostave.service.book.impl.OrderBookVideoServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.NetworkUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.BookLocalDetailsHeadView;
import com.lorritix.pianostave.views.book.BookLocalDetailsHeadView_;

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
 * 本地乐库详情
 */
@EActivity(R.layout.activity_book_local_details)
public class BookLocalDetailsActivity extends BaseActivity implements IMusicScoreView,
        IAdvertiseView, BookLocalDetailsHeadView.VideoOpenListener, IDownloadBookVideoView, IOrderBookVideoView {

    @ViewById
    ListView staveListView;
    @ViewById
    TextView bookName;

    @Bean(MusicScoreServiceCacheImpl.class)
    MusicScoreService musicScoreService;
    BookLocalDetailsAdapter bookLocalDetailsAdapter;
    BookLocalDetailsHeadView bookLocalDetailsHeadView;

    @Extra
    BookInfo bookInfo;
    @Extra
    int bookId;

    @Bean(DownloadBookVideoServiceImpl.class)
    DownloadBookVideoService downloadBookVideoService;
    @Bean(OrderBookVideoServiceImpl.class)
    OrderBookVideoService orderBookVideoService;

    /**
     * Chosen in initView: an ad-network implementation when ads are enabled in preferences,
     * otherwise the generated AdvertiseServiceImpl_ instance. Both are then driven the same way,
     * through init and advertiseList.
     */
    AdvertiseService advertiseService;

    BookSQLite bookSQLite;

    /**
     * While true, videoOpen starts nothing. The download and order success and error callbacks
     * reset it to false, and so does onDestroy.
     */
    boolean isRun;

    @Bean(AdFeedBackServiceImpl.class)
    AdFeedBackService adFeedBackService;

    /**
     * Refreshed from SaveUserData in onResume and after an order succeeds, then passed with
     * bookInfo to the header view's loadData.
     */
    private UserInfo userInfo;

    /**
     * Created lazily by addRecentlyPractice and closed in onDestroy.
     */
    RecentlyPracticeSQLite practiceSQLite;

    @Override
    @AfterViews()
    protected void initView() {
        // Each service gets this activity as its callback view, so it must be initialised before
        // any request below is issued.
        orderBookVideoService.init(this);
        downloadBookVideoService.init(this);
        musicScoreService.init(this);

        if (AppSharePreference.getIsShowAd()) {
            advertiseService = ALiAdvertuseServiceImplFactory.createAdvertiseService(this, "318", "4");
        } else {
            advertiseService = AdvertiseServiceImpl_.getInstance_(this);
        }

        advertiseService.init(this);
        bookSQLite = new BookSQLite();
        isRun = false;

        // A caller may pass either the full BookInfo or only bookId; the database lookup covers
        // the second case.
        if (bookInfo == null) {
            bookInfo = bookSQLite.queryBookInfo(bookId);
        }
        // With neither source the screen cannot render, so it reports the error and closes without
        // building the list.
        if (bookInfo == null) {
            alertMessage("数据错误。");
            finish();
        } else {
            //添加乐谱到最近练习数据库
            addRecentlyPractice();
            bookName.setText(bookInfo.bookName);

            // The header is added before setAdapter, which older ListView versions require for
            // header views.
            bookLocalDetailsHeadView = BookLocalDetailsHeadView_.build(BookLocalDetailsActivity.this);
            bookLocalDetailsHeadView.setVideoOpenListener(this);
            staveListView.addHeaderView(bookLocalDetailsHeadView);

            // Starts with a null list; musicScoreSuccess fills it once the scores arrive.
            bookLocalDetailsAdapter = new BookLocalDetailsAdapter(this, null);
            staveListView.setAdapter(bookLocalDetailsAdapter);
            advertiseService.advertiseList("4");
            loadData();
            super.initView();
        }
    }

    @Override
    protected void onResume() {
        // Re-read on every resume, so login or permission changes made on other screens show up in
        // the header.
        userInfo = SaveUserData.getUserInfo();
        bookLocalDetailsHeadView.loadData(bookInfo, userInfo);
        super.onResume();
    }

    /**
     * 添加乐谱到最近练习数据库
     */
    public void addRecentlyPractice() {
        if (practiceSQLite == null) {
            practiceSQLite = new RecentlyPracticeSQLite();
        }

        // The entry reuses the book id as its staffID string, so book 25 gives staffID "25". The
        // practice date is stamped as epoch milliseconds in string form.
        RecentlyPracticeBean practiceBean = new RecentlyPracticeBean();
        practiceBean.bookId = bookInfo.bookID;
        practiceBean.staffID = String.valueOf(practiceBean.bookId);
        practiceBean.bookName = bookInfo.bookName;
        practiceBean.practiceDate = "" + System.currentTimeMillis();
        practiceBean.bookImg = bookInfo.bookImg;

        practiceSQLite.insertMusic(practiceBean);
    }

    public void loadData() {
        // Scores are requested per book and per device machine id; the result arrives in
        // musicScoreSuccess or musicScoreError.
        musicScoreService.musicScore(bookInfo.bookID, AppSharePreference.getMachineId());
    }

    @Override
    @UiThread
    public void musicScoreSuccess(List<MusicScoreInfo> musicScoreInfos) {
        // The adapter exists only if initView got past the missing-book check.
        if (bookLocalDetailsAdapter != null) {
            bookLocalDetailsAdapter.setDataList(musicScoreInfos);
            bookLocalDetailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @UiThread
    public void musicScoreError(String error) {
        alertMessage(error);
    }

    @Override
    @UiThread
    public void advertiseListSuccess(JSONObject returnJsonObject) {
        // The same "data" array drives both the header's advert display and the impression
        // reporting.
        bookLocalDetailsHeadView.loadAdvertisingData(TypeUtils.getJsonArray(returnJsonObject, "data"));
        updateAdvertisingList(TypeUtils.getJsonArray(returnJsonObject, "data"));
    }

    /**
     * 上报每条广告的展示链接
     */
    public void updateAdvertisingList(JSONArray advertises) {
        // Each advert object may carry a "PvAddress" array of display-report URLs, and each array
        // is handed to feedBack. A size of 0 reports nothing.
        if (TypeUtils.getJsonArraySize(advertises) > 0) {
            for (int i = 0; i < TypeUtils.getJsonArraySize(advertises); i++) {
                JSONObject advertise = TypeUtils.getJsonObject(advertises, i);
                JSONArray pvAddress = TypeUtils.getJsonArray(advertise, "PvAddress");
                feedBack(pvAddress);
            }
        }
    }


    /**
     * Advert failures are ignored, so the rest of the screen works without adverts.
     */
    @Override
    public void advertiseListError(String error) {
    }

    @Override
    public void videoOpen(boolean hasOpen, boolean hasDown) {
        // The checks run in order: a user who is not logged in gets the login dialog, an unbound
        // guest account is refused, and a request already in progress is ignored.
        if (!isLogin()) {
            showLoginDialog();
        } else if (!isBindUser()) {
            alertMessage("游客不能购买,请绑定帐号!");
        } else if (!isRun) {
            // hasOpen with !hasDown starts a download, and !hasOpen with !hasDown starts an order.
            // When hasDown is true, neither request is started.
            if (hasOpen && !hasDown) {
                // Off Wi-Fi, a stored "false" for continuing makes the user confirm first.
                // Returning here leaves isRun false, so a later tap can proceed.
                if (!NetworkUtils.isWifi() && "false".equals(AppSharePreference.getWhetherToContinue())) {
                    showWhetherToContinueDialog();
                    return;
                }
                bookLocalDetailsHeadView.beginDownloadBookVideo();
                downloadBookVideoService.downloadBookVideo(bookInfo);
            } else if (!hasDown) {
                showOperatingProgressDialog();
                orderBookVideoService.orderBookVideo(bookInfo.bookID);
            }
            isRun = true;
        }
    }

    @Override
    @UiThread
    public void downloadBookVideoSuccess() {
        // Marks the video as downloaded both in memory and, through updateTitle, in BookSQLite,
        // then refreshes the header.
        bookInfo.HasDown = true;
        bookSQLite.updateTitle(bookInfo);
        bookLocalDetailsHeadView.loadData(bookInfo, userInfo);
        isRun = false;
    }

    @Override
    @UiThread
    public void downloadBookVideoChange(int progress) {
        bookLocalDetailsHeadView.downloadBookVideoChange(progress);
    }

    @Override
    @UiThread
    public void downloadBookVideoError(String error) {
        alertMessage(error);
        // Reloading the header from bookInfo replaces the in-progress display started by
        // beginDownloadBookVideo.
        bookLocalDetailsHeadView.loadData(bookInfo, userInfo);
        isRun = false;
    }

    @Override
    @UiThread
    public void orderBookVideoSuccess(JSONObject jsonObject) {
        cancelOperatingProgressDialog();
        // The ordered item from "data" is appended to the comma-separated permissions, so "12,30"
        // plus "45" becomes "12,30,45". The result is stored in preferences, and the user is
        // re-read before the header reloads.
        userInfo.setPermissions(userInfo.getPermissions() + "," + TypeUtils.getJsonString(jsonObject, "data"));
        AppSharePreference.storePermissions(userInfo.getPermissions());
        userInfo = SaveUserData.getUserInfo();
        bookLocalDetailsHeadView.loadData(bookInfo, userInfo);
        isRun = false;
    }

    @Override
    @UiThread
    public void orderBookVideoError(String error) {
        cancelOperatingProgressDialog();
        alertMessage(error);
        isRun = false;
    }

    @Override
    protected void onDestroy() {
        // bookSQLite exists only if initView ran, and practiceSQLite only if a book was found,
        // hence the null checks.
        if (bookSQLite != null) {
            bookSQLite.closeTab();
        }
        if (practiceSQLite != null) {
            practiceSQLite.closeTab();
        }
        isRun = false;
        super.onDestroy();
    }

    /**
     * 上报
     */
    public void feedBack(JSONArray pvAddress) {
        // Each URL is logged and sent through adFeedBackService; a null or empty array sends
        // nothing.
        if (pvAddress != null && TypeUtils.getJsonArraySize(pvAddress) > 0) {
            for (int i = 0; i < TypeUtils.getJsonArraySize(pvAddress); i++) {
                String url = TypeUtils.getJsonString(pvAddress, i);
                LogUtils.println("上报链接" + url);
                adFeedBackService.adfeedBack(url);
            }
        }
    }
}
