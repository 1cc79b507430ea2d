/*
 * Feeds a list view with map-entry rows in the same way as the course adapter. Each row also gets
 * a second BitmapLoader and the stored latitude and longitude. getView reuses or builds an
 * ItemStudyMapView and calls its loadData with the entry at that position, both loaders and the
 * current coordinates.
 */
package com.lorritix.pianostave.adapter.find.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.find.map.ItemStudyMapView;
import com.lorritix.pianostave.views.find.map.ItemStudyMapView_;

import java.util.ArrayList;

public class StudyMapAdapter extends BaseAdapter {


	private BaseActivity baseActivity;
	private BitmapLoader bitmapLoader;
	private BitmapLoader bitmapLoader2;
	private ArrayList<PianoMapInfo> dataList;
	private double latitude;
	private double longitude;

	public StudyMapAdapter(BaseActivity baseActivity,
			BitmapLoader bitmapLoader, BitmapLoader bitmapLoader2,
			ArrayList<PianoMapInfo> dataList, double latitude, double longitude) {
		this.baseActivity = baseActivity;
		this.bitmapLoader = bitmapLoader;
		this.dataList = dataList;
		this.latitude = latitude;
		this.longitude = longitude;
		this.bitmapLoader2 = bitmapLoader2;
	}

	/**
	 * Setting a coordinate redraws nothing. New values reach rows only on their next getView call,
	 * so a change shows once the list is notified or redrawn.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public ArrayList<PianoMapInfo> getDataList() {
		return dataList;
	}

	/**
	 * Swaps the list reference without notifying; getCount and getView read the new list from then
	 * on.
	 */
	public void setDataList(ArrayList<PianoMapInfo> dataList) {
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
		ItemStudyMapView itemStudyMapView = null;
		if (convertView == null)
			itemStudyMapView = ItemStudyMapView_.build(baseActivity);
		else
			itemStudyMapView = (ItemStudyMapView) convertView;
		itemStudyMapView.loadData(
				TypeUtils.getObject(dataList, position),
				bitmapLoader, bitmapLoader2, latitude, longitude);
		return itemStudyMapView;
	}
}
