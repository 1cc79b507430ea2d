/*
 * Lists recommended apps from maps keyed LogoUrl, Title, Description and AppLink, with no cap on
 * the count. Each getView inflates a new row, binds it inside the holder's constructor and wires
 * the download button to open AppLink with an ACTION_VIEW intent.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.RecommendApplicationInfo;
import com.lorritix.pianostave.utils.GlideUtil;

import java.util.List;
import java.util.Map;

public class RecommendListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<Map<String, String>> listItems;

	private String appName;
	private String appLink;
	private Context context;
	public RecommendListAdapter(Context context,
			List<Map<String, String>> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		// Every map is shown, unlike the four-item cap in RecommendGridAdapter.
		return listItems.size();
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
		// convertView is never reused: each call inflates a fresh row and repeats every
		// findViewById, so a row never carries state from another position.
		View view = listContainer.inflate(
				R.layout.recommend_application_item, null);
		final Map<String, String> tempMap = listItems.get(position);
		String logoUrl = tempMap.get("LogoUrl");
		String title = tempMap.get("Title");
		String description = tempMap.get("Description");

		// The holder does all the binding in its constructor and is not kept as a tag; here it is
		// used only to reach the download button.
		RecommendApplicationListItemViewHolder recommendApplicationListItemView = new RecommendApplicationListItemViewHolder(
				view, logoUrl, title, description);

		
		recommendApplicationListItemView.applicationDownload
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener captures this row's map, and AppLink is read when the
						// button is tapped rather than when the row is bound.
						appLink = tempMap.get("AppLink");
						appName = tempMap.get("Title").toString()
								+ System.currentTimeMillis() + ".apk";

						/* 调用系统自带的浏览器进行下载 */
						Uri uri = Uri.parse(appLink);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(intent);
					}
				});

		return view;
	}

	/**
	 * Looks up the row's child views by id and fills the icon, title and description when
	 * constructed. It must be given a view inflated from recommend_application_item.
	 */
	class RecommendApplicationListItemViewHolder {
		private RelativeLayout recommendApplicationLayout;
		private ImageView applicationIcon;
		private TextView applicationTitle;
		private TextView applicationDescription;
		private ImageButton applicationDownload;
		private RecommendApplicationInfo info;

		public RecommendApplicationListItemViewHolder(View view,
				String logoUrl, String title, String description) {
			this.recommendApplicationLayout = (RelativeLayout) view
					.findViewById(R.id.recommend_application);
			this.applicationIcon = (ImageView) view
					.findViewById(R.id.recommend_application_icon);
			this.applicationTitle = (TextView) view
					.findViewById(R.id.recommend_application_title);
			this.applicationDescription = (TextView) view
					.findViewById(R.id.recommend_application_description);
			this.applicationDownload = (ImageButton) view
					.findViewById(R.id.recommend_application_download);

			GlideUtil.loadBookImage(context, logoUrl, this.applicationIcon);
			this.applicationTitle.setText(title);
			this.applicationDescription.setText(description);
		}
	}
}
