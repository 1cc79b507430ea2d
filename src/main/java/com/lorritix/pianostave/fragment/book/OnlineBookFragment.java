/*
 * Shows the online score library as a list with two tabs, a full book list and a hot list, chosen
 * by the header view's current status, and mixes ad rows into that list. initView registers this
 * fragment as the callback view of every service, and each service reports back through the
 * success or error methods, which cache the data and push it into one shared adapter. Every
 * successful full-list load starts two more ad requests, whose entries are spliced into the
 * adapter's list at fixed positions. Only one book unzip runs at a time, tracked by the bookInfo
 * and itemOnlineBookView pair, which is set on start and cleared on success, error or view
 * teardown.
 */
package com.lorritix.pianostave.fragment.book;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.book.BookLocalDetailsActivity_;
import com.lorritix.pianostave.activity.book.BookSearchActivity_;
import com.lorritix.pianostave.adapter.book.OnlineBookAdapter;
import com.lorritix.pianostave.bean.AdInfo;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.BookSortInfo;
import com.lorritix.pianostave.bean.ItemViewTypeObject;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.factory.ALiAdvertuseServiceImplFactory;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.iview.book.IAdvertiseView;
import com.lorritix.pianostave.iview.book.IBookUnZipView;
import com.lorritix.pianostave.iview.book.IOnlineBookHotView;
import com.lorritix.pianostave.iview.book.IOnlineBookView;
import com.lorritix.pianostave.iview.more.IRefreshFirstView;
import com.lorritix.pianostave.manage.book.DownloadBookServiceManage;
import com.lorritix.pianostave.manage.more.RefreshFirstManage;
import com.lorritix.pianostave.service.book.AdvertiseService;
import com.lorritix.pianostave.service.book.BookUnZipService;
import com.lorritix.pianostave.service.book.OnlineBookHotService;
import com.lorritix.pianostave.service.book.OnlineBookService;
import com.lorritix.pianostave.service.book.impl.AdvertiseServiceImpl_;
import com.lorritix.pianostave.service.book.impl.BookUnZipServiceImpl;
import com.lorritix.pianostave.service.book.impl.OnlineBookHotServiceImpl;
import com.lorritix.pianostave.service.book.impl.OnlineBookServiceImpl;
import com.lorritix.pianostave.transform.find.JsonToString;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.book.BookHeadView;
import com.lorritix.pianostave.views.book.BookHeadView_;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 在线谱库
 */
@EFragment(R.layout.fragment_featured)
public class OnlineBookFragment extends BaseFragment implements IOnlineBookView, IAdvertiseView, IOnlineBookHotView, OnlineBookAdapter.ItemOnlineBookListener, IBookUnZipView, IRefreshFirstView {
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById
    ListView listView;
    BookHeadView bookHeadView;
    OnlineBookAdapter onlineBookAdapter;
    RefreshFirstManage refreshFirstManage;
    @Bean(OnlineBookServiceImpl.class)
    OnlineBookService onlineBookService;
    @Bean(OnlineBookHotServiceImpl.class)
    OnlineBookHotService onlineBookHotService;
    /**
     * Cached full list, null until the first successful load; allClick uses the null to decide
     * whether a request is needed.
     */
    ArrayList<BookInfo> allJsonData;
    /**
     * Cached hot list, null until the first successful load; hotClick uses the null the same way.
     */
    ArrayList<ItemViewTypeObject> hotJsonData;
    ArrayList<BookSortInfo> bookSortInfos;
    @Bean(BookUnZipServiceImpl.class)
    BookUnZipService bookUnZipService;
    /**
     * The book being unzipped and its row callback; both are non-null only while an unzip is
     * pending, and unZipFiles refuses a new one until they are cleared.
     */
    BookInfo bookInfo;
    DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView;

    @Override
    @AfterViews
    public void initView() {
        super.initView();
        AdvertiseService advertiseService = null;
        // When the stored preference allows ads, the factory's service is used, otherwise the
        // plain one; either way the result arrives in advertiseListSuccess and fills the header
        // view.
        if (AppSharePreference.getIsShowAd()) {
            advertiseService = ALiAdvertuseServiceImplFactory.createAdvertiseService(getBaseActivity(), "302", "4");
        } else {
            advertiseService = AdvertiseServiceImpl_.getInstance_(getBaseActivity());
        }
        advertiseService.init(this);
        advertiseService.advertiseList("3");
        bookUnZipService.init(this);
        onlineBookService.init(this);
        onlineBookHotService.init(this);
        refreshFirstManage = new RefreshFirstManage(this, swipeRefreshLayout);
        bookHeadView = BookHeadView_.build(getBaseActivity(), this);
        // The adapter starts with no data, and rows arrive later through updateData once a list
        // request succeeds.
        onlineBookAdapter = new OnlineBookAdapter(getBaseActivity(), null, this);
        // The header is added before setAdapter, the order older ListView versions require for
        // header views.
        listView.addHeaderView(bookHeadView);
        listView.setAdapter(onlineBookAdapter);
        loadData();
    }

    @Override
    public void loadData() {
        // Status 1 selects the full book list and any other value the hot list; the success
        // callbacks check the same status (1 or 2) to decide whether arriving data is shown.
        if (bookHeadView.getCurrStatus() == 1) {
            onlineBookService.onlineBookList();
        } else {
            onlineBookHotService.onlineBookHotList();
        }
    }

    /**
     * 歌谱库点击
     */
    public void allClick() {
        // A null cache means this tab was never loaded, so it is requested and the list is blanked
        // so the other tab's rows don't stay on screen meanwhile; onlineBookListSuccess shows the
        // data if this tab is still selected.
        if (allJsonData == null) {
            onlineBookService.onlineBookList();
            emptiedData();
        } else {
            allData();
        }
    }

    /**
     * 热点点击
     */
    public void hotClick() {
        // Same pattern for the hot tab; onlineBookHotListSuccess shows the data only while status
        // is 2.
        if (hotJsonData == null) {
            onlineBookHotService.onlineBookHotList();
            emptiedData();
        } else {
            hotData();
        }
    }

    public void searchClick() {
        // The cached lists are passed as they stand, so they are null when the full list hasn't
        // loaded yet.
        BookSearchActivity_.intent(this).bookSorts(bookSortInfos).allBookInfos(allJsonData).start();
    }

    /**
     * 请除数据
     */
    private void emptiedData() {
        // The adapter is only notified when it actually held rows, so an already empty list isn't
        // redrawn.
        if (onlineBookAdapter != null) {
            List<ItemViewTypeObject> jsonArray = onlineBookAdapter.getDataList();
            if (jsonArray != null) {
                onlineBookAdapter.setDataList(null);
                onlineBookAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    @UiThread
    public void onlineBookListSuccess(ArrayList<BookInfo> dataList, ArrayList<BookSortInfo> bookSortInfos) {
        // Both caches are replaced on every success, including reloads started by the refresh
        // manager.
        allJsonData = dataList;
        this.bookSortInfos = bookSortInfos;
        refreshFirstManage.refreshComplete();
        // Data is shown only if the full tab is still selected; otherwise it waits in the cache
        // until allClick.
        if (bookHeadView.getCurrStatus() == 1)
            allData();

        // Two further ad lists are requested after every successful load; each anonymous callback
        // forwards its result to its own insertion method and routes errors, response checks and
        // token failures to this fragment.
        AdvertiseService ad1 = null;
        ad1 = ALiAdvertuseServiceImplFactory.createAdvertiseService(getBaseActivity(),
                "316", "4");
        ad1.init(new IAdvertiseView() {
            @Override
            public void advertiseListSuccess(JSONObject returnJsonObject) {
                advertiseListSuccess1(returnJsonObject);
                LogUtils.println("ad1Success" + returnJsonObject);
            }

            @Override
            public void advertiseListError(String error) {
                OnlineBookFragment.this.advertiseListError(error);
                LogUtils.println("ad1Error" + error);
            }

            @Override
            public boolean isResponseResult() {
                return OnlineBookFragment.this.isResponseResult();
            }

            @Override
            public void tokenFail() {
                OnlineBookFragment.this.tokenFail();
            }
        });
        ad1.advertiseList("3");

        // The two requests complete independently, so whichever returns later sees the rows the
        // other one inserted.
        AdvertiseService ad2 = null;
        ad2 = ALiAdvertuseServiceImplFactory.createAdvertiseService(getBaseActivity(),
                "299 ", "4");
        ad2.init(new IAdvertiseView() {
            @Override
            public void advertiseListSuccess(JSONObject returnJsonObject) {
                advertiseListSuccess2(returnJsonObject);
                LogUtils.println("ad2Success" + returnJsonObject);

            }

            @Override
            public void advertiseListError(String error) {
                LogUtils.println("ad2Error" + error);
                OnlineBookFragment.this.advertiseListError(error);
            }

            @Override
            public boolean isResponseResult() {
                return OnlineBookFragment.this.isResponseResult();
            }

            @Override
            public void tokenFail() {
                OnlineBookFragment.this.tokenFail();
            }
        });
        ad2.advertiseList("3");
    }

    private void allData() {
        // The ad rows go into the shown copy; the cached list stays books only for the search screen.
        updateData(new ArrayList<BookInfo>(allJsonData));
    }

    private void hotData() {
        updateData(hotJsonData);
    }

    /**
     * Takes a raw List because both BookInfo and ItemViewTypeObject lists pass through here; a new
     * adapter is only built if initView never created one.
     */
    private void updateData(List dataList) {
        if (onlineBookAdapter == null) {
            onlineBookAdapter = new OnlineBookAdapter(getBaseActivity(), dataList, this);
            listView.setAdapter(onlineBookAdapter);
        } else {
            onlineBookAdapter.setDataList(dataList);
            onlineBookAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh() {
        // The adapter is resumed before the base refresh, and leave pauses it before the base
        // leave.
        if (onlineBookAdapter != null)
            onlineBookAdapter.resume();
        super.refresh();
    }

    @Override
    public void leave() {
        if (onlineBookAdapter != null) {
            onlineBookAdapter.pause();
        }
        super.leave();
    }

    @Override
    public void onDestroyView() {
        if (onlineBookAdapter != null)
            onlineBookAdapter.destroy();
        // Clearing the pending unzip here makes a later success or error callback return early
        // instead of opening a screen or touching a row that no longer exists.
        bookInfo = null;
        itemOnlineBookView = null;
        super.onDestroyView();
    }

    @Override
    @UiThread
    public void onlineBookListError(String error) {
        alertMessage(error);
        refreshFirstManage.refreshComplete();
    }

    @Override
    @UiThread
    public void advertiseListSuccess(JSONObject returnJsonObject) {
        // The header view receives the raw data array of the ad response.
        bookHeadView.loadData(TypeUtils.getJsonArray(returnJsonObject, "data"));
    }

    @Override
    public void advertiseListError(String error) {

    }

    @Override
    @UiThread
    public void onlineBookHotListSuccess(ArrayList list) {
        refreshFirstManage.refreshComplete();
        hotJsonData = list;
        // The hot list is shown only while the hot tab (status 2) is selected; otherwise it stays
        // cached for hotClick.
        if (bookHeadView.getCurrStatus() == 2)
            hotData();
    }

    @Override
    @UiThread
    public void onlineBookHotListError(String error) {
        alertMessage(error);
        refreshFirstManage.refreshComplete();
    }

    @Override
    public void unZipFiles(BookInfo bookInfo, DownloadBookServiceManage.ItemOnlineBookDownloadInterface itemOnlineBookView) {
        // A null book is ignored; a second request while one is pending gets a message instead of
        // starting.
        if (bookInfo != null)
            if (this.bookInfo == null && this.itemOnlineBookView == null) {
                // The progress dialog stays up until bookUnZipSuccess or bookUnZipError dismisses
                // it.
                showLoadDataProgressDialog();
                this.bookInfo = bookInfo;
                this.itemOnlineBookView = itemOnlineBookView;
                bookUnZipService.bookUnZip(bookInfo);
            } else alertMessage("上次正在解压,请稍后.");
    }

    @Override
    @UiThread
    public void bookUnZipSuccess(int bookId) {
        cancelLoadDataProgressDialog();
        // bookInfo is null if the view was torn down meanwhile; the dialog is still dismissed
        // before this check.
        if (bookInfo == null) {
            return;
        }
        // The id comes from the stored bookInfo, not from the bookId argument, and totalTime is
        // reset to "0" before the details screen receives the book.
        bookInfo.totalTime = "0";
        BookLocalDetailsActivity_.intent(getBaseActivity()).bookId(bookInfo.bookID).bookInfo(bookInfo).start();
        bookInfo = null;
        itemOnlineBookView = null;
    }

    @Override
    @UiThread
    public void bookUnZipError(String error) {
        cancelLoadDataProgressDialog();
        if (bookInfo == null) {
            return;
        }
        // The row's download button is reset and the book's id is taken out of the adapter's local
        // id list before the error message is shown.
        List<Integer> localBookIds = onlineBookAdapter.getLocalBookeIds();
        itemOnlineBookView.setButtonStatus(-1, 2);
        // Boxing with Integer.valueOf makes List.remove match the id by value instead of treating
        // it as an index.
        localBookIds.remove(Integer.valueOf(bookInfo.bookID));
        alertMessage(error);
        bookInfo = null;
        itemOnlineBookView = null;
    }

    @UiThread
    public void advertiseListSuccess1(JSONObject returnJsonObject) {
        // Each ad is inserted at index 2, so later ones push earlier ones down: ads A then B on
        // rows x0,x1,x2 give x0,x1,B,A,x2. A list of exactly 2 rows gets the ads appended; shorter
        // or null lists get none.
        JSONArray dataArray = TypeUtils.getJsonArray(returnJsonObject, "data");
        if (TypeUtils.getJsonArraySize(dataArray) > 0) {
            for (int i = 0; i < TypeUtils.getJsonArraySize(dataArray); i++) {
                JSONObject dataJson = TypeUtils.getJsonObject(dataArray, i);
                AdInfo adInfo = new AdInfo();
                adInfo.setAdImage(TypeUtils.getJsonString(dataJson, "CoverImage"));
                adInfo.setClickUrl(TypeUtils.getJsonString(dataJson, "ExtendParam"));
                adInfo.setFeedback_pv_address(JsonToString.toStringList(TypeUtils.getJsonArray(dataJson, "PvAddress")));
                adInfo.setFeedback_click_address(JsonToString.toStringList(TypeUtils.getJsonArray(dataJson, "ClickAddress")));
                adInfo.setAction("OPEN_H5_LINK_AD");
                adInfo.setFileType(3);
                if (onlineBookAdapter.getDataList() != null && onlineBookAdapter.getDataList().size() >= 2)
                    onlineBookAdapter.getDataList().add(2, adInfo);
            }
        }
        // The list is redrawn even when no ad was inserted.
        onlineBookAdapter.notifyDataSetChanged();
    }

    @UiThread
    public void advertiseListSuccess2(JSONObject returnJsonObject) {
        // Works like advertiseListSuccess1 but inserts at index 7 and needs at least 7 rows;
        // whether the first request's ads are already in place shifts which book row these follow.
        JSONArray dataArray = TypeUtils.getJsonArray(returnJsonObject, "data");
        if (TypeUtils.getJsonArraySize(dataArray) > 0) {
            for (int i = 0; i < TypeUtils.getJsonArraySize(dataArray); i++) {
                JSONObject dataJson = TypeUtils.getJsonObject(dataArray, i);
                AdInfo adInfo = new AdInfo();
                adInfo.setAdImage(TypeUtils.getJsonString(dataJson, "CoverImage"));
                adInfo.setClickUrl(TypeUtils.getJsonString(dataJson, "ExtendParam"));
                adInfo.setFeedback_pv_address(JsonToString.toStringList(TypeUtils.getJsonArray(dataJson, "PvAddress")));
                adInfo.setFeedback_click_address(JsonToString.toStringList(TypeUtils.getJsonArray(dataJson, "ClickAddress")));
                adInfo.setAction("OPEN_H5_LINK_AD");
                adInfo.setFileType(3);
                if (onlineBookAdapter.getDataList() != null && onlineBookAdapter.getDataList().size() >= 7)
                    onlineBookAdapter.getDataList().add(7, adInfo);
            }
        }
        onlineBookAdapter.notifyDataSetChanged();
    }

    public void advertiseListError1(String error) {

    }
}
