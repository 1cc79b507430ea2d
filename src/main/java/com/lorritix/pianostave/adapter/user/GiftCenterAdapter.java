/*
 * Fills a shop list from maps keyed by field name, binding only entries whose "group_tab" is "2".
 * A bound row shows the goods image, name and price, and sets its exchange area, buttons and
 * status image from Status, GoodsNum and GoodsBuyType. Tapping position 0 opens the traffic
 * purchase screen. Tapping any other position converts the map to a ShoppingInfo and opens the
 * details screen with it. ShoppingHolder does the view lookups and binding in its constructor on
 * each getView call.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.user.ShoppingDetailsActivity_;
import com.lorritix.pianostave.activity.user.WoFlowActivity_;
import com.lorritix.pianostave.bean.ShoppingInfo;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class GiftCenterAdapter extends BaseAdapter {

	int is4G = 0;
	private Context mContext;
	/**
	 * Must not be null: getCount calls size() on it directly.
	 */
	private List<Map<String, Object>> shopListItems;

	public GiftCenterAdapter(Context context, List<Map<String, Object>> shopListItem) {
		this.mContext = context;
		this.shopListItems = shopListItem;
	}

	/**
	 * Replaces the reference only; the list redraws once notifyDataSetChanged is called on this
	 * adapter.
	 */
	public void setShopListItems(List<Map<String, Object>> mShopListItems) {
		this.shopListItems = mShopListItems;
	}

	@Override
	public int getCount() {
		return shopListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return shopListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter_shop_child, null);
		}

		// Entries are maps whose values are cast to String, Integer or Boolean by key below.
		final Map<String, Object> tempMap = shopListItems.get(position);
		// A null or empty map, or one whose group tab is not 2, returns a freshly inflated row
		// without binding.
		if (tempMap == null || tempMap.toString().equals("{}") || !"2".equals(tempMap.get("group_tab"))) {
			return LayoutInflater.from(mContext).inflate(R.layout.usercenter_shop_child, null);
		}
		if ("2".equals(tempMap.get("group_tab"))) {

			String GoodsImg = (String) tempMap.get("GoodsImg");
			String GoodsName = (String) tempMap.get("GoodsName");
			String GoodsPrice = (String) tempMap.get("GoodsPrice");
			// Status, GoodsNum and GoodsBuyType are unboxed from Integer, so a missing key throws
			// a NullPointerException.
			int Status = (Integer) tempMap.get("Status");
			String goodsDesc = (String) tempMap.get("GoodsDesc");
			int goodsNum = (Integer) tempMap.get("GoodsNum");
			int GoodsBuyType = (Integer) tempMap.get("GoodsBuyType");
			// The holder is built anew on each bind and never stored as a tag, so every call
			// repeats the view lookups.
			final ShoppingHolder shoppingHolder = new ShoppingHolder(convertView, GoodsImg, GoodsName, GoodsPrice,
					Status, goodsNum, GoodsBuyType);
			shoppingHolder.shopLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The choice rests only on list position: row 0 always opens the traffic
					// screen, whatever goods it holds.
					if (position == 0) {
						ToastUtil.showShortToast("去买流量");
						Intent intent = new Intent(mContext, WoFlowActivity_.class);
						mContext.startActivity(intent);
					} else {
						ShoppingInfo shoppingInfo = list2ShopInfo(tempMap);
						Intent intent = new Intent(mContext, ShoppingDetailsActivity_.class);
						Bundle mBundle = new Bundle();
						// ShoppingInfo travels as a Serializable extra under the key
						// "shoppingInfo".
						mBundle.putSerializable("shoppingInfo", shoppingInfo);
						intent.putExtras(mBundle);
						mContext.startActivity(intent);
					}

				}

			});
		}
		return convertView;
	}

	/**
	 * Copies seven fields, leaving out GoodsNum and GoodsBuyType, which only steer the row
	 * display.
	 */
	private ShoppingInfo list2ShopInfo(Map<String, Object> map) {
		ShoppingInfo shoppingInfo = new ShoppingInfo();
		shoppingInfo.setIsReal((Boolean) map.get("IsReal"));
		shoppingInfo.setGoodsID((String) map.get("GoodsID"));
		shoppingInfo.setGoodsImg((String) map.get("GoodsImg"));
		shoppingInfo.setStatus((Integer) map.get("Status"));
		shoppingInfo.setGoodsName((String) map.get("GoodsName"));
		shoppingInfo.setGoodsPrice((String) map.get("GoodsPrice"));
		shoppingInfo.setGoodsDesc((String) map.get("GoodsDesc"));
		return shoppingInfo;
	}

	/**
	 * Its constructor both finds the child views of the given row and binds the passed values to
	 * them.
	 */
	class ShoppingHolder {
		private ImageView shoppingHead;
		private TextView shoppingName;
		private TextView shoppingPrice;
		private ImageButton buyShopping;
		private ImageButton pushItem;
		private RelativeLayout shopLayout;
		private RelativeLayout exchangeLayout;
		private TextView exchangeTextView;
		private ImageView shopStatusIv;

		public ShoppingHolder(View view, String GoodsImg, String GoodsName, String GoodsPrice, int Status, int GoodsNum,
				int GoodsBuyType) {
			shopLayout = (RelativeLayout) view.findViewById(R.id.shopLayout1);
			exchangeLayout = (RelativeLayout) view.findViewById(R.id.exchange_layout);
			shoppingHead = (ImageView) view.findViewById(R.id.shop_head);
			shoppingName = (TextView) view.findViewById(R.id.shop_name);
			shoppingPrice = (TextView) view.findViewById(R.id.shop_content);
			buyShopping = (ImageButton) view.findViewById(R.id.buyshopping);
			shopStatusIv = (ImageView) view.findViewById(R.id.shop_status_iv);
			pushItem = (ImageButton) view.findViewById(R.id.push_item);
			exchangeTextView = (TextView) view.findViewById(R.id.exchangetext);

			GlideUtil.loadBookImage(mContext, GoodsImg, shoppingHead);

			shoppingName.setText(GoodsName);
			shoppingPrice.setText(GoodsPrice);
			// STATUS_ENABLE hides the exchange area and the buy button; STATUS_DISABLE shows the
			// exchange area; both show the push button.
			if (Status == ShoppingInfo.STATUS_ENABLE) {

				exchangeLayout.setVisibility(View.GONE);
				buyShopping.setVisibility(View.GONE);
				pushItem.setVisibility(View.VISIBLE);

			} else if (Status == ShoppingInfo.STATUS_DISABLE) {
				exchangeLayout.setVisibility(View.VISIBLE);
				buyShopping.setVisibility(View.GONE);

				pushItem.setVisibility(View.VISIBLE);
			}

			// The status image shows only for TYPE_GOOD_SECKILL goods with GoodsNum 0; a count of
			// 5 or any other buy type hides it.
			if (GoodsBuyType == ShoppingInfo.TYPE_GOOD_SECKILL) {
				if (GoodsNum == 0) {
					shopStatusIv.setVisibility(View.VISIBLE);

				} else {
					shopStatusIv.setVisibility(View.GONE);
				}
			} else {
				shopStatusIv.setVisibility(View.GONE);
			}
		}

	}

}
