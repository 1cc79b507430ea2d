/*
 * Shows up to four recommended apps from maps keyed LogoUrl, Title and AppLink. Each cell has a
 * logo loaded with GlideUtil, a title and a download button. The button passes AppLink in an
 * ACTION_VIEW intent, so whichever installed app handles that URI opens it.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.ViewHolder;

import java.util.List;
import java.util.Map;

public class RecommendGridAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<Map<String, String>> listItems;

	private String appName;
	private String appLink;
	private Context context;

	public RecommendGridAdapter(Context context,
			List<Map<String, String>> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// Caps the cell count at four: seven entries show four, and two entries show two. getItem
		// is not capped, but positions at or past getCount are not requested.
		return listItems.size() > 4 ? 4 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when there is no recycled cell; child views are fetched through
		// ViewHolder.get and rebound below on every call.
		if (null == convertView) {
			convertView = listContainer.inflate(
					R.layout.recommend_gridview_item, null);
		}

		ImageView applicationIcon = ViewHolder.get(convertView,
				R.id.recommend_application_icon);
		TextView applicationTitle = ViewHolder.get(convertView,
				R.id.recommend_application_title);
		ImageButton applicationDownload = ViewHolder.get(convertView,
				R.id.recommend_application_download);

		// Keys missing from the map come back as null, and those nulls are passed straight to
		// GlideUtil and setText.
		final Map<String, String> tempMap = listItems.get(position);
		String logoUrl = tempMap.get("LogoUrl");
		String title = tempMap.get("Title");

		GlideUtil.loadBookImage(context, logoUrl, applicationIcon);
		applicationTitle.setText(title);
		// A new listener replaces the old one on each bind, so it closes over this position's map
		// rather than the map the recycled cell showed before.
		applicationDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				appLink = tempMap.get("AppLink");
				appName = tempMap.get("Title").toString()
						+ System.currentTimeMillis() + ".apk";

				/* 调用系统自带的浏览器进行下载 */
				Uri uri = Uri.parse(appLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class RecommendApplicationListItemViewHolder {
		private TextView applicationTitle;
		private ImageButton applicationDownload;
		private ImageView applicationIcon;

		public RecommendApplicationListItemViewHolder(View view, String logoUrl, String title) {
			this.applicationIcon = (ImageView) view
					.findViewById(R.id.recommend_application_icon);
			this.applicationTitle = (TextView) view
					.findViewById(R.id.recommend_application_title);
			this.applicationDownload = (ImageButton) view
					.findViewById(R.id.recommend_application_download);
			
			GlideUtil.loadBookImage(context, logoUrl, applicationIcon);
			this.applicationTitle.setText(title);
		}
	}
}
