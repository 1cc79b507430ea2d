/*
 * Shows a paged, pull-to-refresh list of featured items for one queryby value, with optional ad
 * items spliced in and per-item like and collect actions. initView wires the services and creates
 * the load-more and refresh managers. initData loads the first page once per view lifetime,
 * loadMore fetches later pages, and featuredListSuccess replaces or appends the data and reports
 * the next page to the pager. Each successful page also requests ads, and advertiseListSuccess
 * inserts them into the adapter's list. Like and collect each allow one request in flight, tracked
 * by a stored show-view that is cleared on success or error.
 */
package com.lorritix.pianostave.fragment.find;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.event.collect.AddCollectListener;
import com.lorritix.pianostave.adapter.event.collect.AddLikeListener;
import com.lorritix.pianostave.adapter.event.collect.ICollectShowView;
import com.lorritix.pianostave.adapter.event.collect.ILikeShowView;
import com.lorritix.pianostave.adapter.find.FeaturedAdapter;
import com.lorritix.pianostave.bean.AdInfo;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.factory.ALiAdvertuseServiceImplFactory;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.iview.book.IAdvertiseView;
import com.lorritix.pianostave.iview.find.IFeaturedView;
import com.lorritix.pianostave.iview.find.collect.IAddCollectView;
import com.lorritix.pianostave.iview.find.collect.IAddLikeView;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.iview.more.IRefreshFirstView;
import com.lorritix.pianostave.manage.more.ILoadMore;
import com.lorritix.pianostave.manage.more.IRefreshFirst;
import com.lorritix.pianostave.manage.more.LoadMoreManage;
import com.lorritix.pianostave.manage.more.RefreshFirstManage;
import com.lorritix.pianostave.service.book.AdvertiseService;
import com.lorritix.pianostave.service.find.FeaturedService;
import com.lorritix.pianostave.service.find.collect.AddCollectService;
import com.lorritix.pianostave.service.find.collect.AddLikeService;
import com.lorritix.pianostave.service.find.collect.impl.AddCollectServiceImpl;
import com.lorritix.pianostave.service.find.collect.impl.AddLikeServiceImpl;
import com.lorritix.pianostave.service.find.impl.FeaturedServiceImpl;
import com.lorritix.pianostave.transform.find.JsonToString;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_featured)
public class FeaturedFragment extends BaseFragment implements IAdvertiseView,
        IFeaturedView, ILoadMoreView, IRefreshFirstView, AddLikeListener, AddCollectListener, IAddCollectView, IAddLikeView {

    /**
     * Passed to every list request and read in initView to choose the ad service, so setQueryby
     * must be called before the views are bound for the ad choice to follow it.
     */
    private int queryby;

    public void setQueryby(int queryby) {
        this.queryby = queryby;
    }

    FeaturedAdapter featuredAdapter;

    @Bean(FeaturedServiceImpl.class)
    FeaturedService featuredService;

    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewById
    ListView listView;

    @AfterViews
    @Override
    protected void initView() {
        featuredService.init(this);
        addLikeService.init(this);
        addCollectService.init(this);
        // When ads are turned off, advertiseService stays null and featuredListSuccess skips the
        // ad request.
        if (AppSharePreference.getIsShowAd()) {
            if (queryby == 1) {
                advertiseService = ALiAdvertuseServiceImplFactory
                        .createAdvertiseService(getBaseActivity(), "297", "4");
            } else {
                advertiseService = ALiAdvertuseServiceImplFactory
                        .createAdvertiseService(getBaseActivity(), "314", "4");
            }
            advertiseService.init(this);
        }
        // Reset here and in onDestroyView, so a recreated view loads its data again through
        // initData.
        isLoadData = false;
        iLoadMore = new LoadMoreManage(this, getBaseActivity(), listView);
        iRefreshFirst = new RefreshFirstManage(this, swipeRefreshLayout);
        super.initView();
    }

    boolean isLoadData;

    public void initData() {
        // The flag is set even when an adapter already exists, so later refresh calls within the
        // same view lifetime load nothing.
        if (!isLoadData) {
            if (featuredAdapter == null) {
                LogUtils.println("初始化数据");
                loadData();
            }
            isLoadData = true;
        }
    }

    @Override
    public void refresh() {
        // The first refresh after the view is created triggers the lazy first load.
        initData();
        super.refresh();
    }

    @Override
    public void loadData() {
        // Starts again from page 1. The adapter's list is cleared when the result comes back with
        // page 0.
        iLoadMore.clearCurrPage();
        featuredService.featuredList(queryby, 1, ILoadMore.PAGE_SIZE);
    }

    @UiThread
    @Override
    public void featuredListSuccess(List<FindSelectBean> findSelectBeanList) {
        // The page is read before any change. A result at page 0 leaves the pager at page 1,
        // because loadMoreComplete receives currPage + 1.
        int currPage = iLoadMore.getCurrPage();
        if (advertiseService != null) {
            // An ad request follows every successful page, so the ads are inserted into the list
            // as it stands when the ad result arrives.
            advertiseService.advertiseList("3");
        }
        // The first result builds the adapter directly from the returned list, so there is nothing
        // to clear.
        if (featuredAdapter == null) {
            featuredAdapter = new FeaturedAdapter(getBaseActivity(), this, this);
            featuredAdapter.setDataList(findSelectBeanList);
            listView.setAdapter(featuredAdapter);
        } else {
            if (currPage == 0) {
                featuredAdapter.getDataList().clear();
            }
            featuredAdapter.getDataList().addAll(findSelectBeanList);
            featuredAdapter.notifyDataSetChanged();
        }
        iRefreshFirst.refreshComplete();
        iLoadMore.loadMoreComplete(currPage + 1);
    }


    @UiThread
    @Override
    public void featuredListError(String errorMessage) {
        int currPage = iLoadMore.getCurrPage();
        // The page number is left unchanged, so the failed page is the one fetched on the next
        // attempt.
        iLoadMore.loadMoreComplete(currPage);
        iRefreshFirst.refreshComplete();
    }

    LoadMoreManage iLoadMore;

    @Override
    public void loadMore(int currPage) {
        // The pager calls this with the page number to fetch next.
        featuredService.featuredList(queryby, currPage, ILoadMore.PAGE_SIZE);
    }

    @Override
    public void leave() {
        if (featuredAdapter != null) {
            featuredAdapter.pause();
        }
        super.leave();
    }

    @Bean(AddLikeServiceImpl.class)
    AddLikeService addLikeService;

    @Override
    public void addLike(ILikeShowView iLikeShowView, FindSelectBean findSelectBean) {
        // While one like is pending, further addLike calls are ignored, and so is a null item; the
        // slot is freed in addLikeSuccess or addLikeError.
        if (this.iLikeShowView == null && findSelectBean != null) {
            this.iLikeShowView = iLikeShowView;
            addLikeService.addLike(findSelectBean.getRecordID());
        }
    }

    ILikeShowView iLikeShowView;

    @Bean(AddCollectServiceImpl.class)
    AddCollectService addCollectService;

    @Override
    public void addCollect(ICollectShowView iCollectShowView, FindSelectBean findSelectBean) {
        if (this.iCollectShowView == null && findSelectBean != null) {
            this.iCollectShowView = iCollectShowView;
            addCollectService.addCollect(findSelectBean.getRecordID());
        }
    }

    ICollectShowView iCollectShowView;

    @Override
    @UiThread
    public void addCollectSuccess(boolean isCollect) {
        // A result that arrives after onDestroyView, or without a pending request, is ignored.
        if (iCollectShowView == null) {
            return;
        }
        FindSelectBean findSelectBean = iCollectShowView.getFindSelectBean();
        // The item's favorite flag takes the server's value before the row is redrawn and updated.
        findSelectBean.setIsFavorite(isCollect);
        iCollectShowView.showCollect();
        iCollectShowView.updateCollect();
        iCollectShowView = null;
    }

    @Override
    @UiThread
    public void addCollectError(String errorMessage) {
        alertMessage(errorMessage);
        iCollectShowView = null;
    }

    @Override
    @UiThread
    public void addLikeSuccess(JSONObject jsonObject) {
        int state = TypeUtils.getJsonInteger(jsonObject, "state");
        // Only state 0 marks the item as praised; any other state just frees the slot with no
        // change.
        if (state == 0 && iLikeShowView != null) {
            FindSelectBean findSelectBean = iLikeShowView.getFindSelectBean();
            if (findSelectBean != null) {
                findSelectBean.setIsPraise(true);
                iLikeShowView.showLike();
            }
        }
        iLikeShowView = null;
    }

    @UiThread
    @Override
    public void addLikeError(String errorMessage) {
        alertMessage(errorMessage);
        iLikeShowView = null;
    }

    @Override
    public void onDestroyView() {
        // The adapter is dropped along with the flag, so initData sees a null adapter and loads
        // again after the view is recreated.
        isLoadData = false;
        if (featuredAdapter != null) {
            featuredAdapter.destroy();
            featuredAdapter = null;
        }
        // Pending like and collect views are dropped, so late success callbacks change nothing.
        iCollectShowView = null;
        iLikeShowView = null;

        super.onDestroyView();
    }

    IRefreshFirst iRefreshFirst;

    //================广告
    AdvertiseService advertiseService;

    @Override
    public void advertiseListSuccess(JSONObject jsonObject) {
        // The insert index is (page - 1) * 10 + page, capped at the list size, based on the pager's current page. For
        // example, if the pager reports page 2, the index is 1 * 10 + 2 = 12.
        int currPage = iLoadMore.getCurrPage() - 1;
        // Tracks whether any ad was inserted, so the adapter is redrawn once, after the loop.
        boolean isAdd = false;
        JSONArray data = TypeUtils.getJsonArray(jsonObject, "data");
        if (TypeUtils.getJsonArraySize(data) > 0) {
            for (int i = 0; i < TypeUtils.getJsonArraySize(data); i++) {
                JSONObject itemObject = TypeUtils.getJsonObject(data, i);
                AdInfo adInfo = new AdInfo();
                adInfo.setAdImage(TypeUtils.getJsonString(itemObject, "CoverImage"));
                adInfo.setClickUrl(TypeUtils.getJsonString(itemObject, "ExtendParam"));
                adInfo.setFeedback_pv_address(JsonToString.toStringList(TypeUtils.getJsonArray(itemObject, "PvAddress")));
                adInfo.setFeedback_click_address(JsonToString.toStringList(TypeUtils.getJsonArray(itemObject, "ClickAddress")));
                // Every ad item gets the same fixed action string and file type 3, whatever the
                // response contains.
                adInfo.setAction("OPEN_H5_LINK_AD");
                adInfo.setFileType(3);
                // Unless capped, every ad in this response goes in at the same index, so later ads end up before
                // earlier ones.
                if (featuredAdapter != null && featuredAdapter.getDataList() != null) {
                    isAdd = true;
                    // The cap keeps the index inside the list: if the pager reports page 2 while
                    // the list holds 8 items, min(12, 8) = 8 and the ad is appended at the end.
                    int index = Math.min(currPage * ILoadMore.PAGE_SIZE + iLoadMore.getCurrPage(), featuredAdapter.getDataList().size());
                    featuredAdapter.getDataList().add(index, adInfo);
                }
            }
        }

        if (isAdd) {
            featuredAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void advertiseListError(String errorMessage) {

    }
}
