/*
 * Pages focus advertisements from a JSON array, one fragment per entry up to a fixed maximum.
 * setFocusJsonArray swaps the data without notifying the pager. getItem builds each page fragment
 * from the entry's CoverImage and position and gives it the shared bitmap loader and the full JSON
 * object. Returning POSITION_NONE, together with removing fragments in destroyItem, makes a
 * data-set change rebuild every page from the current array.
 */
package com.lorritix.pianostave.adapter.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.fragment.find.ItemAdvertisingImageFragment;
import com.lorritix.pianostave.fragment.find.ItemAdvertisingImageFragment_;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class AdvertisingImageAdapter extends FragmentPagerAdapter {

	JSONArray jsonArray;

	FragmentManager fm;

	int max;

	BitmapLoader bitmapLoader;

	public AdvertisingImageAdapter(BaseActivity baseActivity, FragmentManager fm, int max) {
		super(fm);
		this.fm = fm;
		this.max = max;

		bitmapLoader = new DefaultBitmapLoader(baseActivity, R.mipmap.ad3_1);

	}

	public void setFocusJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	@Override
	public Fragment getItem(int position) {

		JSONObject jsonObject = TypeUtils.getJsonObject(jsonArray, position);

		ItemAdvertisingImageFragment mItemAdvertisingImageFragment = ItemAdvertisingImageFragment_.builder()
				.imageUrl(TypeUtils.getJsonString(jsonObject, "CoverImage")).position(position).build();

		mItemAdvertisingImageFragment.setBitmapLoader(bitmapLoader);
		mItemAdvertisingImageFragment.setItemData(jsonObject);
		return mItemAdvertisingImageFragment;
	}

	@Override
	public int getCount() {

		int count = TypeUtils.getJsonArraySize(jsonArray);
		// The page count is the array size capped at max, so 8 entries with max 5 give 5 pages.
		if (count > max) {
			count = max;
		}
		return count;
	}

	@Override
	public int getItemPosition(Object object) {

		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove the page so instantiateItem builds a new one from the current array.
		fm.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
		// Running the transaction at once finishes the removal before the parent instantiateItem
		// looks for an existing fragment with this page's tag.
		fm.executePendingTransactions();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		return super.instantiateItem(container, position);

	}
}
