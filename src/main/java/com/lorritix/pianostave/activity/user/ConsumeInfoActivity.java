/*
 * Pages the user's consumption records into a pull-to-refresh list. initView sends the first
 * request for page 1, then builds the adapter and wires the load-more and refresh listeners. Both
 * listeners call the same service, and the shared move field (1 load more, 2 refresh) tells
 * consumeInfoSuccess and consumeInfoError which completion to signal on the list. Each response is
 * parsed into resultInfos, and rows whose ID is already shown are dropped. The remaining rows are
 * appended for load more or placed in front of the current rows for refresh.
 */
package com.lorritix.pianostave.activity.user;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.ConsumeInfoAdapter;
import com.lorritix.pianostave.bean.ConsumeInfo;
import com.lorritix.pianostave.service.user.iview.IConsumeInfoView;
import com.lorritix.pianostave.service.user.userimpl.ConsumeInfoImpl;
import com.lorritix.pianostave.service.user.userservice.ConsumeInfoService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 消费细信息界面
 * 
 */
@EActivity(R.layout.activity_consumeinfo)
public class ConsumeInfoActivity extends BaseActivity implements IConsumeInfoView {


	@ViewById(R.id.consumeinfoListView)
	PullToRefreshListView consumeInfoListView;

	private ConsumeInfoAdapter mConsumeInfoAdapter;

	private int pageindex = 1;

	private int pagesize = 20;

	@ViewById
	ImageButton close;
	
	@ViewById(R.id.imageView1)
	ImageView imageView;
	
	@ViewById(R.id.nullTextView)
	TextView textView;

	/**
	 * Passed as the first service argument; true for the first load and for refresh, false for
	 * load more.
	 */
	private boolean refreshed = true;// 是否刷新
	/**
	 * The rows on screen; the adapter is built with this list, and the code only changes it in
	 * place with clear and addAll.
	 */
	private List<ConsumeInfo> consumeInfos = new ArrayList<>();
	/**
	 * Rows parsed from the latest response; cleared at the start of each non-empty parse and then
	 * reused as scratch space.
	 */
	private List<ConsumeInfo> resultInfos = new ArrayList<>();
	private int move = 2;// 判断的动作 1.表示加载更多 2.表示刷新

	@Bean(ConsumeInfoImpl.class)
	ConsumeInfoService consumeInfoService;

	@Override
	@AfterViews
	protected void initView() {
		super.initView();
		consumeInfoService.init(this);
		consumeInfoService.consumeInfo(refreshed, pageindex, pagesize);
		initValue();

	}

	private void initValue() {
		mConsumeInfoAdapter = new ConsumeInfoAdapter(this, consumeInfos);
		consumeInfoListView.stopRefresh();
		consumeInfoListView.setLoadMoreAdapter(mConsumeInfoAdapter);
		consumeInfoListView
				.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						refreshed = false;
						move = 1;
						// Advances the page only once the whole list holds at least pagesize (20)
						// rows; below that the same page is requested again. For example, with 15
						// rows the page stays 1. The check is on the total list size, not on the size
						// of the last page.
						if (consumeInfos.size() >= pagesize) {
							pageindex++;
						}

						consumeInfoService.consumeInfo(refreshed, pageindex,
								pagesize);

					}
				});

		consumeInfoListView
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshed = true;
						move = 2;
						// A refresh always requests page 1; pageindex is kept for load more.
						consumeInfoService.consumeInfo(refreshed, 1,
								pagesize);
					}
				});
	}

	@Click(R.id.close)
	public void closeClick() {
		finish();

	}

	@Override
	@UiThread
	public void consumeInfoSuccess(JSONObject jsonObject) {
		LogUtils.println("消费信息列表成功" + jsonObject.toString());
		consumeInfoListView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		//获取旧数据
		String shownIds = getString((ArrayList<ConsumeInfo>) consumeInfos);
		String state = TypeUtils.getJsonString(jsonObject, "state");
		if ("0".equals(state)) {
			JSONArray jsonArray = TypeUtils.getJsonArray(jsonObject, "data");
			if (jsonArray.size() > 0) {
				resultInfos.clear();
				for (int i = 0; i < jsonArray.size(); i++) {

					JSONObject myConsumeData = jsonArray.getJSONObject(i);

					ConsumeInfo consumeInfo = new ConsumeInfo();

					consumeInfo.setID(TypeUtils.getJsonString(myConsumeData,
							"ID"));
					consumeInfo.setBeanCount(TypeUtils.getJsonString(
							myConsumeData, "BeanCount"));
					consumeInfo.setComment(TypeUtils.getJsonString(
							myConsumeData, "Comment"));
					consumeInfo.setCreateDate(TypeUtils.getJsonString(
							myConsumeData, "CreateDate"));
					consumeInfo.setIO(TypeUtils.getJsonString(myConsumeData,
							"IO"));
					consumeInfo.setLastGoldBean(TypeUtils.getJsonString(
							myConsumeData, "LastGoldBean"));
					consumeInfo
							.setTransCategoryDesc(TypeUtils.getJsonString(
									myConsumeData, "TransCategoryDesc"));

					resultInfos.add(consumeInfo);

				}
				//获取请求到的数据
				String newIds = getString((ArrayList<ConsumeInfo>) resultInfos);
				// From here resultInfos holds only rows not yet shown; if every row was already
				// shown it is empty.
				removeShown();

				if (move == 1) {
					// A page counts as already loaded when none of its rows has an ID that is not
					// shown yet; then nothing is appended and code 3 is reported.
					if (shownIds.equals(newIds) || resultInfos.isEmpty()) {
						consumeInfoListView.completeLoadMore(3);
					} else {
						consumeInfos.addAll(resultInfos);
						consumeInfoListView.completeLoadMore(0);
						mConsumeInfoAdapter.notifyDataSetChanged();
					}

				} else if (move==2) {
					if (shownIds.equals(newIds) || resultInfos.isEmpty()) {
						consumeInfoListView.onRefreshComplete();
					} else {
						// New rows go first. For example, shown [A,B] and a refresh bringing [C,A]
						// leave [C] after removeShown, so consumeInfos becomes [C,A,B].
						resultInfos.addAll(consumeInfos);
						consumeInfos.clear();
						consumeInfos.addAll(resultInfos);
						mConsumeInfoAdapter.notifyDataSetChanged();
						consumeInfoListView.onRefreshComplete();
					}
				}
			}else {
				// An empty data array shows the empty views and hides the list only when no rows
				// are shown yet.
				if (move == 2) {
					consumeInfoListView.onRefreshComplete();
				}
				if (consumeInfos.size() <= 0) {
					imageView.setVisibility(View.VISIBLE);
					textView.setVisibility(View.VISIBLE);
					consumeInfoListView.setVisibility(View.GONE);
				} else if (move == 1) {
					consumeInfoListView.completeLoadMore(3);
				}
			}
		} else if ("1".equals(state)) {
			if (move == 2) {
				consumeInfoListView.onRefreshComplete();
			}
			if (consumeInfos.size() <= 0) {
				consumeInfoListView.completeLoadMore(4);
				imageView.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
				consumeInfoListView.setVisibility(View.GONE);
			} else if (move == 1) {
				consumeInfoListView.completeLoadMore(3);
			}

		} else {
			// Any other state only ends the refresh indicator; the rows stay as they are.
			consumeInfoListView.onRefreshComplete();
		}

	}

	@Override
	@UiThread
	public void consumeInfoError(String error) {

		LogUtils.println("消费信息列表失败" + error.toString());
		if (move == 2) {
			consumeInfoListView.onRefreshComplete();
		}

		// With no rows yet the list is hidden; in every case the error text is then shown in an
		// alert.
		if (consumeInfos.size() == 0) {
			consumeInfoListView.completeLoadMore(4);
			consumeInfoListView.setVisibility(View.GONE);
		} else if (move == 1) {
			consumeInfoListView.completeLoadMore(0);
		}

		alertMessage(error);

	}

	/**
	 * Drops from resultInfos the rows whose ID is already in consumeInfos.
	 */
	private void removeShown() {
		List<String> ids = new ArrayList<>();
		for (ConsumeInfo info : consumeInfos) {
			ids.add(info.getID());
		}
		// Walks backwards so that removing by index does not shift rows that are still to be
		// checked.
		for (int i = resultInfos.size() - 1; i >= 0; i--) {
			if (ids.contains(resultInfos.get(i).getID())) {
				resultInfos.remove(i);
			}
		}
	}

	/**
	 * Joins the IDs with no separator; an empty list gives an empty string.
	 */
	private String getString(ArrayList<ConsumeInfo> consumeInfoList) {
		StringBuilder result = new StringBuilder();

		for (int i = 0; i < consumeInfoList.size(); i++) {
			ConsumeInfo consumeInfo = consumeInfoList.get(i);
			result.append(consumeInfo.getID());
		}
		return result.toString();
	}

}
