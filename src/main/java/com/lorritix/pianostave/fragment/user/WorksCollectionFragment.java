/*
 * Shows a paged list of collected works, fetched from the collection service 30 rows at a time.
 * The service answers through myCollectionSuccess or myCollectionError, and this fragment
 * registers for those callbacks in initView. Each successful page is parsed from its "data" array
 * into TeacherListInfo rows, which are added to one list behind a single adapter. onResume
 * restarts from page 1, and scrolling to the footer row asks for the next page. An
 * empty-collection view is shown whenever the list holds no rows.
 */
package com.lorritix.pianostave.fragment.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.user.TeacherListViewAdapter;
import com.lorritix.pianostave.bean.TeacherListInfo;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.service.user.iview.IMyCollectionView;
import com.lorritix.pianostave.service.user.userimpl.MyCollectionImpl;
import com.lorritix.pianostave.service.user.userservice.MyCollectionService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_mycollection_listview)
public class WorksCollectionFragment extends BaseFragment implements
		AbsListView.OnScrollListener, IMyCollectionView {

	@ViewById
	LinearLayout collectNull;


	@ViewById
	ListView listview;
	private TeacherListViewAdapter listViewAdapter;
	/**
	 * Rows shown by the adapter; cleared only when a first-page reply arrives, otherwise each
	 * page's rows are appended.
	 */
	private ArrayList<TeacherListInfo> teacherListInfos = new ArrayList<TeacherListInfo>();

	/**
	 * Page currently requested, starting at 1; raised before each next-page request and lowered
	 * again on failure.
	 */
	private int pageIndex = 1;
	private int pageSize = 30;
	private View foot;
	private TextView loading;
	private ProgressBar progressBar;
	/**
	 * Position of the last visible row, footer included, refreshed on every scroll callback.
	 */
	private int visibleLastItem = 0;



	@Bean(MyCollectionImpl.class)
	MyCollectionService myCollectionService;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.println("WorksCollectionFragment-----------onCreate");
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.println("WorksCollectionFragment-----------onStart");
	}
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.println("WorksCollectionFragment-----------onResume");
		// Each resume restarts paging, so the next successful reply clears the list and reloads
		// from the first page.
		pageIndex = 1;
		myCollectionService.myCollection(pageIndex,
				pageSize);

	}

	@AfterViews
	@Override
	public void initView() {
		super.initView();
		LogUtils.println("WorksCollectionFragment------initView");

		myinitView();
		// Registers this fragment as the service's callback receiver; @AfterViews runs after view
		// injection and before onResume, so the first request already has a receiver.
		myCollectionService.init(this);
	}

	public void myinitView() {
		LogUtils.println("WorksCollectionFragment2222222222");
		foot = LayoutInflater.from(getActivity()).inflate(
				R.layout.map_list_footerq, null);
		// The footer is inflated without a root, so it is wrapped in a LinearLayout with
		// fill-parent params, and that wrapper becomes the list footer.
		LinearLayout footParent = new LinearLayout(getActivity());
		LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		footParent.addView(foot, paramss);

		loading = (TextView) foot.findViewById(R.id.loading);
		loading.setTextColor(Color.GRAY);
		loading.setVisibility(View.GONE);
		progressBar = (ProgressBar) foot.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);
		// Added before any adapter is set (that happens in myCollectionSuccess), which older
		// ListView versions require for footers.
		listview.addFooterView(footParent);

		listview.setOnScrollListener(this);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			// The footer occupies the position equal to the adapter's count, so this fires when
			// scrolling stops with the footer visible: with 30 rows, first visible 20 and 11
			// visible, visibleLastItem is 30 and page 2 is requested. Nothing happens until the
			// first success has created the adapter.
			if (listViewAdapter != null && scrollState == SCROLL_STATE_IDLE
					&& visibleLastItem == listViewAdapter.getCount()) {
				loading.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				pageIndex++;
				myCollectionService.myCollection(pageIndex,
						pageSize);
			}
		} catch (Exception ex) {
			LogUtils.outException(ex);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		visibleLastItem = firstVisibleItem + visibleItemCount - 1;
	}
	
	@UiThread
	@Override
	public void myCollectionSuccess(JSONObject jsonObject) {
		LogUtils.println("我的收藏成功" + jsonObject);
		String state = TypeUtils.getJsonString(jsonObject, "state");
		// The list is cleared before the state is checked, so a first-page reply whose state is
		// not "0" leaves the list empty and shows the empty view.
		if (pageIndex == 1) {
			teacherListInfos.clear();
		}
		if ("0".equals(state)) {
			JSONArray jsonArray = TypeUtils.getJsonArray(jsonObject, "data");
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject data = TypeUtils.getJsonObject(jsonArray, i);
					TeacherListInfo info = new TeacherListInfo();
					info.setRecordID(TypeUtils.getJsonString(data, "RecordID"));
					info.setRecordName(TypeUtils.getJsonString(data,
							"RecordName"));
					info.setAccountName(TypeUtils.getJsonString(data,
							"AccountName"));
					info.setRecordImage(TypeUtils.getJsonString(data,
							"RecordImage"));
					info.setStatus(TypeUtils.getJsonString(data, "Status"));
					info.setPraiseCount(TypeUtils.getJsonString(data,
							"PraiseCount"));
					info.setCommentCount(TypeUtils.getJsonString(data,
							"CommentCount"));
					info.setBrowseQuantity(TypeUtils.getJsonString(data,
							"BrowseQuantity"));
					info.setFinalScore(TypeUtils
							.getJsonString(data, "FinalScore"));
					info.setCategory(TypeUtils.getJsonString(data, "Category"));
					info.setFileType(TypeUtils.getJsonString(data, "FileType"));
					info.setUploadDate(TypeUtils.getJsonString(data,
							"UploadDate"));
					teacherListInfos.add(info);
				}
			}
		}
		// The first reply creates the adapter over teacherListInfos; later replies only change
		// that list and call notifyDataSetChanged.
		if (listViewAdapter == null) {
			listViewAdapter = new TeacherListViewAdapter(getActivity(),
					teacherListInfos, 1, 2);
			listview.setAdapter(listViewAdapter);
		} else {
			listViewAdapter.notifyDataSetChanged();
		}
		if (teacherListInfos.size() <= 0) {
			collectNull.setVisibility(View.VISIBLE);
		}else {
			collectNull.setVisibility(View.GONE);
		}
		loading.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void myCollectionError(String error) {
		LogUtils.println("我的收藏失败" + error);
		// Stepping back keeps the failed page as the next one asked for: if page 3 fails,
		// pageIndex returns to 2 and the next scroll to the footer requests page 3 again.
		if (pageIndex > 1) {
			pageIndex--;
		}
		loading.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}


}
