/*
 * Shows the gift list fetched from GiftCenterService in a ListView. initView starts the request
 * and binds a GiftCenterAdapter to an empty item list. giftCenterSuccess later parses the
 * response's data array into ShoppingInfo objects, turns each into a map with shopList2Item and
 * hands the new list to the adapter. A failed request is only logged, and the list stays as it
 * was.
 */
package com.lorritix.pianostave.activity.user;

import android.widget.Button;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.GiftCenterAdapter;
import com.lorritix.pianostave.bean.ShoppingInfo;
import com.lorritix.pianostave.service.user.iview.IGiftCenterView;
import com.lorritix.pianostave.service.user.userimpl.GiftCenterImpl;
import com.lorritix.pianostave.service.user.userservice.GiftCenterService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_giftcenter)
public class GiftCenterActivity extends BaseActivity implements IGiftCenterView {
	@ViewById ListView listView;
	@ViewById Button taskdetails_close2;
	
	@Bean(GiftCenterImpl.class)
	GiftCenterService giftCenterService;
	
	private GiftCenterAdapter giftCenterAdapter;
	
	/**
	 * Backing list for the adapter; replaced by a new list on each successful load and passed to
	 * the adapter through setShopListItems.
	 */
	private List<Map<String,Object>> shopListItems = new ArrayList<Map<String, Object>>();
	
	@AfterViews
	@Override
	protected void initView() {
		super.initView();
		giftCenterService.init(this);
		giftCenterService.giftCenter("2");
		
		
		
		// The adapter starts with the empty list and gets items only through giftCenterSuccess.
		giftCenterAdapter = new GiftCenterAdapter(this, shopListItems);
		listView.setAdapter(giftCenterAdapter);
	}
	
	@Click(R.id.taskdetails_close2)
	public void closeClick(){
		finish();
	}
	@UiThread
	@Override
	public void giftCenterSuccess(JSONObject jsonObject) {
		LogUtils.println("获取礼物列表信息成功"+jsonObject.toString());
		String state=TypeUtils.getJsonString(jsonObject, "state");
		ArrayList<ShoppingInfo> dataList = new ArrayList<ShoppingInfo>();
		// Items are parsed only when state is "0"; any other state leaves the list untouched.
		if("0".equals(state)){
			JSONArray datas=TypeUtils.getJsonArray(jsonObject, "data");
			if(datas!=null&&datas.size()>0){
				for(int i=0;i<datas.size();i++){
					ShoppingInfo shoppingInfo=new ShoppingInfo();
					// Each array element becomes one ShoppingInfo, and the list keeps the array's
					// order.
					JSONObject jsonObject1=TypeUtils.getJsonObject(datas, i);
					shoppingInfo.setGoodsID(TypeUtils.getJsonString(jsonObject1, "GoodsID"));
					shoppingInfo.setGoodsDesc(TypeUtils.getJsonString(jsonObject1, "GoodsDesc"));
					shoppingInfo.setGoodsImg(TypeUtils.getJsonString(jsonObject1, "GoodsImg"));
					shoppingInfo.setGoodsPrice(TypeUtils.getJsonString(jsonObject1, "GoodsPrice"));
					shoppingInfo.setStatus(TypeUtils.getJsonInteger(jsonObject1, "Status"));
					shoppingInfo.setIsReal(TypeUtils.getJsonBoolean(jsonObject1, "IsReal"));
					shoppingInfo.setGoodsName(TypeUtils.getJsonString(jsonObject1, "GoodsName"));
					shoppingInfo.setGoodsBuyType(TypeUtils.getJsonInteger(jsonObject1, "GoodsBuyType"));
					shoppingInfo.setGoodsBuyMax(TypeUtils.getJsonInteger(jsonObject1, "GoodsBuyMax"));
					shoppingInfo.setGoodsNum(TypeUtils.getJsonInteger(jsonObject1, "GoodsNum"));
					shoppingInfo.setGoodsBTime(TypeUtils.getJsonString(jsonObject1, "GoodsBTime"));
					shoppingInfo.setGoodsETime(TypeUtils.getJsonString(jsonObject1, "GoodsETime"));
					dataList.add(shoppingInfo);
				}
			}
			// An empty or missing data array returns here, so a list loaded earlier stays on
			// screen instead of being cleared.
			if (dataList == null || dataList.size() <= 0) {
				return;
			}
			shopListItems = shopList2Item(dataList);
			giftCenterAdapter.setShopListItems(shopListItems);
			giftCenterAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void giftCenterError(String error) {
		// Only logged; no message is shown and the list is unchanged.
		LogUtils.println("获取礼物列表信息失败"+error.toString());
	}
	
	/**
	 * Builds one map per ShoppingInfo in the same order, each tagged with group_tab "2".
	 * GoodsBuyMax, GoodsBTime and GoodsETime are parsed into ShoppingInfo but are not copied into
	 * the map.
	 */
	private List<Map<String,Object>> shopList2Item(ArrayList<ShoppingInfo> dataList){
    	List<Map<String, Object>> resultListItems = new ArrayList<Map<String, Object>>();
    	for(int i = 0;i<dataList.size();i++){
    		ShoppingInfo shoppingInfo = dataList.get(i);
    		Map<String, Object> map = new HashMap<String, Object>();
    		map.put("group_tab", "2");
    		map.put("IsReal", shoppingInfo.isIsReal());
    		map.put("GoodsID", shoppingInfo.getGoodsID());
    		map.put("GoodsImg", shoppingInfo.getGoodsImg());
    		map.put("GoodsName", shoppingInfo.getGoodsName());
    		map.put("GoodsDesc", shoppingInfo.getGoodsDesc());
    		map.put("GoodsPrice", shoppingInfo.getGoodsPrice());
    		map.put("Status", shoppingInfo.getStatus());
    		map.put("GoodsNum", shoppingInfo.getGoodsNum());
    		map.put("GoodsBuyType", shoppingInfo.getGoodsBuyType());
    		resultListItems.add(map);
    	}
    	return resultListItems;
    }
}
