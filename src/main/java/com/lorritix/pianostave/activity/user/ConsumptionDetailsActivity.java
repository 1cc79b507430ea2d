/*
 * Lists the user's exchange records page by page in a plain ListView backed by dataList. loadMore,
 * the ILoadMoreView method, sends the request to the order-info service, and loadData calls it for
 * page 1 after clearCurrPage. Results come back on the UI thread in rderInfoSuccess or
 * orderInfoError. Both read LoadMoreManage's current page to decide whether to clear the list,
 * whether to show the empty views, and which page number to report back through loadMoreComplete.
 */
package com.lorritix.pianostave.activity.user;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.ConsumptionDetailsAdapter;
import com.lorritix.pianostave.bean.ExchangeRecord;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.manage.more.LoadMoreManage;
import com.lorritix.pianostave.service.user.iview.IOrderInfoView;
import com.lorritix.pianostave.service.user.userimpl.OrderInfoImpl;
import com.lorritix.pianostave.service.user.userservice.OrderInfoService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 兑换明细
 * 
 */
@EActivity(R.layout.activity_consumption_details)
public class ConsumptionDetailsActivity extends BaseActivity implements AbsListView.OnScrollListener,IOrderInfoView,ILoadMoreView{

	ArrayList<ExchangeRecord>dataList = new ArrayList<>();
	@ViewById
	ListView listView;
	@ViewById
	ImageView imageView;
	@ViewById
	TextView nullTextView;
	@ViewById
	Button close;
	
	/**
	 * Built with this activity as both context and ILoadMoreView, plus the list; its getCurrPage
	 * value drives both callbacks.
	 */
	LoadMoreManage loadMoreManage;
	private int pageindex = 1;
	private int pagesize = 20;
	private boolean isMore;
	private ProgressBar progressss;
	private TextView loading;
	private View	foot;
	@Bean(OrderInfoImpl.class)
	OrderInfoService orderInfoService;
	private ConsumptionDetailsAdapter consumeInfoAdapter ;
	
	@Override
	@AfterViews
	protected void initView() {
		super.initView();
		orderInfoService.init(this);
		loadMoreManage =new LoadMoreManage(this, this, listView);
		consumeInfoAdapter =new ConsumptionDetailsAdapter(this, dataList);
		listView.setAdapter(consumeInfoAdapter);
		loadData();
	}
	
	public void loadData(){
		// The success callback clears dataList only when getCurrPage returns 0; otherwise rows are
		// appended.
		loadMoreManage.clearCurrPage();
		loadMore(1);
	}
	
	@Click(R.id.close)
	public void closeClick(){
		finish();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}


	@Override
	@UiThread
	public void rderInfoSuccess(JSONObject jsonObject) {
		// Read before parsing. Success reports currPage+1 to loadMoreComplete and an error reports
		// currPage unchanged; for example, page 0 becomes 1 after a good response and stays 0
		// after an error.
		int currPage =loadMoreManage.getCurrPage();
		LogUtils.println("我的订单页成功"+jsonObject.toString());
		JSONArray jsonArray =TypeUtils.getJsonArray(jsonObject, "data");
		if (dataList==null) {
			dataList =new ArrayList<>();
		}else if(currPage==0){
		dataList.clear();
		}
		// A null or empty data array adds nothing, and the response state is not checked here.
		if (jsonArray!=null && jsonArray.size()>0) {
			for (int i = 0; i <jsonArray.size(); i++) {
				isMore =false;
				JSONObject myData =jsonArray.getJSONObject(i);
				ExchangeRecord exchangeRecord =new ExchangeRecord();
				// Prices and count are read as integers and CreateDate as a long, unlike the
				// string fields.
				exchangeRecord.setTPrice(TypeUtils.getJsonInteger(myData, "TPrice"));
				exchangeRecord.setNum(TypeUtils.getJsonInteger(myData, "Num"));
				exchangeRecord.setAccountID(TypeUtils.getJsonString(myData, "AccountID"));
				exchangeRecord.setOrderID(TypeUtils.getJsonString(myData, "OrderID"));
				exchangeRecord.setType(TypeUtils.getJsonString(myData, "Type"));
				exchangeRecord.setUPrice(TypeUtils.getJsonInteger(myData, "UPrice"));
				exchangeRecord.setOrderName(TypeUtils.getJsonString(myData, "OrderName"));
				exchangeRecord.setCreateDate(TypeUtils.getJsonLong(myData, "CreateDate"));
				dataList.add(exchangeRecord);
			}
		}
    	consumeInfoAdapter.notifyDataSetChanged();

		// The empty views are only ever made visible here and are not hidden again when rows
		// arrive later.
		if (dataList.size()<=0) {
			imageView.setVisibility(View.VISIBLE);
			nullTextView.setVisibility(View.VISIBLE);
		}
	
		loadMoreManage.loadMoreComplete(currPage+1);
	}

	@Override
	@UiThread
	public void orderInfoError(String error) {
	    LogUtils.println("我的订单页失败"+error.toString());
		alertMessage(error);
		int currPage =loadMoreManage.getCurrPage();

		// An error before any page is counted shows the empty views, as an empty first page does.
		if (currPage==0){
			imageView.setVisibility(View.VISIBLE);
			nullTextView.setVisibility(View.VISIBLE);
		}

		loadMoreManage.loadMoreComplete(currPage);
		
	}

	@Override
	public void loadMore(int pageIndex) {
		// Always sends true and pagesize rows per page, whatever page is asked for.
		orderInfoService.orderInfo(true, pageIndex, pagesize);
	}

}
