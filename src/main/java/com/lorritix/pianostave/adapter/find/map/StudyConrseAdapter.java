/*
 * Feeds a list view with course rows. getCount sizes the list through TypeUtils, and getView
 * reuses or builds an ItemStudyCourseView, then hands it the course at that position and the
 * shared BitmapLoader. setDataList can swap in a new list.
 */
package com.lorritix.pianostave.adapter.find.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.CourseInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.find.map.ItemStudyCourseView;
import com.lorritix.pianostave.views.find.map.ItemStudyCourseView_;

import java.util.ArrayList;

public class StudyConrseAdapter extends BaseAdapter {


	private BaseActivity baseActivity;
	private ArrayList<CourseInfo> dataList;
	private BitmapLoader bitmapLoader;

	public StudyConrseAdapter(BaseActivity baseActivity,
			BitmapLoader bitmapLoader, ArrayList<CourseInfo> dataList) {
		this.baseActivity = baseActivity;
		this.bitmapLoader = bitmapLoader;
		this.dataList = dataList;
	}

	public ArrayList<CourseInfo> getDataList() {
		return dataList;
	}

	/**
	 * Only replaces the reference. Rows on screen change once the caller calls
	 * notifyDataSetChanged or the list redraws.
	 */
	public void setDataList(ArrayList<CourseInfo> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return TypeUtils.getJsonArraySize(dataList);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemStudyCourseView itemStudyCourseView = null;
		// A recycled row is cast back, which relies on every row view in this list having come
		// from this method.
		if (convertView == null)
			itemStudyCourseView = ItemStudyCourseView_.build(baseActivity);
		else
			itemStudyCourseView = (ItemStudyCourseView) convertView;
		itemStudyCourseView.loadData(
				TypeUtils.getObject(dataList, position),
				bitmapLoader);
		return itemStudyCourseView;
	}
}
