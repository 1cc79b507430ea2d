/*
 * Caches child views by id in a SparseArray kept as convertView's tag, so each id is looked up
 * once per row view. Any other tag type makes the cast fail.
 */
package com.lorritix.pianostave.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项子控件缓存,缓存保存在convertView的tag中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
