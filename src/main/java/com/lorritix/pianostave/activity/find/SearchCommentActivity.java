/*
 * Drives a paginated search screen. The user types a key and submits it with the button or the
 * keyboard action, and the search service is asked for batches of 10 results. Success and error
 * callbacks arrive on the UI thread and either replace or append to the adapter's list. Paging
 * state lives in LoadMoreManage: searchClick clears its page before requesting page 1, and each
 * callback reports back through loadMoreComplete. Like and collect requests from list rows are
 * tracked one at a time through pending view fields, which are set when a request starts and
 * cleared by its callback.
 */
package com.lorritix.pianostave.activity.find;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.event.collect.AddCollectListener;
import com.lorritix.pianostave.adapter.event.collect.AddLikeListener;
import com.lorritix.pianostave.adapter.event.collect.ICollectShowView;
import com.lorritix.pianostave.adapter.event.collect.ILikeShowView;
import com.lorritix.pianostave.adapter.find.FeaturedAdapter;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.iview.find.ISearchCommentView;
import com.lorritix.pianostave.iview.find.collect.IAddCollectView;
import com.lorritix.pianostave.iview.find.collect.IAddLikeView;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.manage.more.LoadMoreManage;
import com.lorritix.pianostave.service.find.SearchCommentService;
import com.lorritix.pianostave.service.find.collect.AddCollectService;
import com.lorritix.pianostave.service.find.collect.AddLikeService;
import com.lorritix.pianostave.service.find.collect.impl.AddCollectServiceImpl;
import com.lorritix.pianostave.service.find.collect.impl.AddLikeServiceImpl;
import com.lorritix.pianostave.service.find.impl.SearchCommentServiceImpl;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.List;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_search_comment)
public class SearchCommentActivity extends BaseActivity implements ISearchCommentView, ILoadMoreView, AddLikeListener,
        AddCollectListener, IAddCollectView, IAddLikeView {
    @Bean(SearchCommentServiceImpl.class)
    SearchCommentService searchCommentService;
    /**
     * Built in initView because it needs the bound listView; it holds the page counter that both
     * search callbacks read.
     */
    LoadMoreManage loadMoreManage;
    @ViewById(R.id.searchEdit)
    EditText searchEdit;
    @ViewById(R.id.delete)
    ImageView deleteBtn;
    @ViewById
    View footviewLayout;
    FeaturedAdapter featuredAdapter;
    @ViewById(R.id.listView)
    ListView listView;
    @Bean(AddLikeServiceImpl.class)
    AddLikeService addLikeService;
    @Bean(AddCollectServiceImpl.class)
    AddCollectService addCollectService;
    /**
     * Row waiting for a collect result; while non-null, further collect requests are ignored.
     */
    ICollectShowView iCollectShowView;
    /**
     * Row waiting for a like result; while non-null, further like requests are ignored.
     */
    ILikeShowView iLikeShowView;
    /**
     * Trimmed key from the last submitted search; loadMore reuses it, so later pages query the
     * same key even if the edit text has changed since.
     */
    String searchKey;

    @Override
    @AfterViews
    public void initView() {
        // Each service is given this activity, so their results come back to the callbacks below.
        searchCommentService.init(this);
        addLikeService.init(this);
        addCollectService.init(this);
        loadMoreManage = new LoadMoreManage(this, this, listView);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // INVISIBLE rather than GONE keeps the delete button's layout space while the
                // field is empty.
                if (s.toString().length() > 0) {
                    deleteBtn.setVisibility(View.VISIBLE);
                } else {
                    deleteBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event comes from the IME action alone; otherwise only ACTION_DOWN
                // searches, so one key press does not fire twice. Returning true consumes every
                // action.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchClick();
                }
                return true;
            }
        });
    }

    @Click(R.id.searchBtn)
    public void searchClick() {
        searchKey = searchEdit.getText().toString().trim();
        // Empty or whitespace-only input only shows an alert and sends no request.
        if (TextUtils.isEmpty(searchKey)) {
            alertMessage("请输入搜索内容");
        } else {
            // Resetting the page makes searchSuccess see page 0 and replace the old rows instead
            // of appending to them.
            loadMoreManage.clearCurrPage();
            showLoadDataProgressDialog();
            loadMore(1);
        }
    }

    @Override
    @UiThread
    public void searchSuccess(List<FindSelectBean> findSelectBeans) {
        cancelLoadDataProgressDialog();
        // Read before the update: on a fresh search it is 0, and loadMoreComplete then receives 1.
        int currPage = loadMoreManage.getCurrPage();
        // The adapter is only created on the first success; later results take the else branch.
        if (featuredAdapter == null) {
            featuredAdapter = new FeaturedAdapter(this, this, this);
            featuredAdapter.setDataList(findSelectBeans);
            listView.setAdapter(featuredAdapter);
            footviewLayout.setVisibility(View.GONE);
        } else {
            // Page 0 means a new search, so old rows are dropped and the footview shown by
            // searchError is hidden again.
            if (currPage == 0) {
                footviewLayout.setVisibility(View.GONE);
                featuredAdapter.getDataList().clear();
            }
            featuredAdapter.getDataList().addAll(findSelectBeans);
            featuredAdapter.notifyDataSetChanged();
        }
        loadMoreManage.loadMoreComplete(currPage + 1);
    }

    @Override
    @UiThread
    public void searchError(String error, int state) {
        cancelLoadDataProgressDialog();
        int currPage = loadMoreManage.getCurrPage();
        // Only an error with state 1 on the first page empties the list and shows the footview; on
        // later pages the loaded rows stay.
        if (currPage == 0 && state == 1) {
            if (featuredAdapter != null && featuredAdapter.getDataList() != null) {
                featuredAdapter.getDataList().clear();
                featuredAdapter.notifyDataSetChanged();
            }
            footviewLayout.setVisibility(View.VISIBLE);
        }
        // Passing currPage unchanged keeps the page count from advancing on failure.
        loadMoreManage.loadMoreComplete(currPage);
        alertMessage(error);
    }


    @Override
    public void loadMore(int pageIndex) {
        // The page size is fixed at 10 here.
        searchCommentService.search(searchKey, pageIndex, 10);
    }

    @Override
    public void addCollect(ICollectShowView iCollectShowView, FindSelectBean findSelectBean) {
        // Ignored when the bean is null or another collect is still pending.
        if (this.iCollectShowView == null && findSelectBean != null) {
            this.iCollectShowView = iCollectShowView;
            addCollectService.addCollect(findSelectBean.getRecordID());
        }
    }

    @Override
    public void addLike(ILikeShowView iLikeShowView, FindSelectBean findSelectBean) {
        if (this.iLikeShowView == null && findSelectBean != null) {
            this.iLikeShowView = iLikeShowView;
            addLikeService.addLike(findSelectBean.getRecordID());
        }
    }

    @Override
    @UiThread
    public void addCollectSuccess(boolean isCollect) {
        // A result arriving after onDestroy cleared the field is dropped.
        if (iCollectShowView == null) {
            return;
        }
        FindSelectBean findSelectBean = iCollectShowView.getFindSelectBean();
        // The flag comes from the service result, so this can either set or unset the favorite.
        findSelectBean.setIsFavorite(isCollect);
        iCollectShowView.showCollect();
        iCollectShowView = null;
    }

    @Override
    @UiThread
    public void addCollectError(String error) {
        alertMessage(error);
        iCollectShowView = null;
    }

    @Override
    @UiThread
    public void addLikeSuccess(JSONObject jsonObject) {
        // Only state 0 marks the bean as praised; any other state just clears the pending row.
        int state = TypeUtils.getJsonInteger(jsonObject, "state");
        if (state == 0 && iLikeShowView != null) {
            FindSelectBean findSelectBean = iLikeShowView.getFindSelectBean();
            if (findSelectBean != null) {
                findSelectBean.setIsPraise(true);
                iLikeShowView.showLike();
            }
        }
        iLikeShowView = null;
    }

    @Override
    @UiThread
    public void addLikeError(String error) {
        alertMessage(error);
        iLikeShowView = null;
    }

    @Click(R.id.delete)
    public void deleteClick() {
        searchEdit.setText("");
        deleteBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The adapter is paused before super.onPause.
     */
    @Override
    protected void onPause() {
        if (featuredAdapter != null) {
            featuredAdapter.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (featuredAdapter != null) {
            featuredAdapter.destroy();
        }
        // Clearing the pending rows makes late success callbacks return without touching released
        // views.
        iCollectShowView = null;
        iLikeShowView = null;
        super.onDestroy();
    }

}
