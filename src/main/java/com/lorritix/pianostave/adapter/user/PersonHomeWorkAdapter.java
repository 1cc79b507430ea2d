/*
 * Fills a list or grid with the user's works, one tile per MediaListInfoBean, each showing a
 * square cover, an audio or video badge, browse, praise and comment counts and a name. The
 * constructor sizes the tiles once from a placeholder image and the screen width. getView reuses
 * rows through a holder kept in the view tag and re-tags each row with its current position.
 * onClick reads that position back to open the details screen for the tapped work.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.bean.MediaListInfoBean;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.NumberUtils;

import java.util.ArrayList;

public class PersonHomeWorkAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private BitmapLoader mBitmapLoader;
	private ArrayList<MediaListInfoBean> mediaListInfoBeans;
	/**
	 * Side length in pixels of each square cover; it is fixed in the constructor and applied to
	 * every newly inflated row.
	 */
	int width;

	public PersonHomeWorkAdapter(Context context,
			ArrayList<MediaListInfoBean> mediaListInfoBeans) {
		this.mContext = context;
		this.mediaListInfoBeans = mediaListInfoBeans;
		// Only read the placeholder image bounds to get its natural width
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
		// allocates no bitmap.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.homepage_work_map, newOpts);
		width = newOpts.outWidth;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The 80 pixels equal the horizontal margins getView gives a pair of tiles (30+10 and
		// 10+30), so two covers fit side by side. Example: an image 400 wide on a 720 screen gives
		// w = 640, which is under 800, so width becomes 320; on a 1080 screen w = 1000 and width
		// stays 400.
		int w = wm.getDefaultDisplay().getWidth() - 80;
		if (w < width * 2) {
			width = w / 2;
		}
	}

	@Override
	public int getCount() {
		return  mediaListInfoBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return  mediaListInfoBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomePagerWorkViewItem mHomePagerWorkViewItem;
		// A fresh row gets its holder, cover size and click listener once; a recycled row keeps
		// them and only has its holder read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_person_home_work_item,  null);
			mHomePagerWorkViewItem = new HomePagerWorkViewItem();
			mHomePagerWorkViewItem.mRlHome = (RelativeLayout) convertView
					.findViewById(R.id.rl_homework);
			mHomePagerWorkViewItem.mIvWorkCover = (ImageView) convertView
					.findViewById(R.id.iv_work_cover);
			mHomePagerWorkViewItem.mIvWorkType = (ImageView) convertView
					.findViewById(R.id.iv_work_type);
			mHomePagerWorkViewItem.mTvBrowseNum = (TextView) convertView
					.findViewById(R.id.tv_work_browse_num);
			mHomePagerWorkViewItem.mTvPraiseNum = (TextView) convertView
					.findViewById(R.id.tv_work_praise_num);
			mHomePagerWorkViewItem.mTvCommentNum = (TextView) convertView
					.findViewById(R.id.tv_work_comment_num);
			mHomePagerWorkViewItem.mTvRecordName = (TextView) convertView
			.findViewById(R.id.tv_record_name);
			
			mHomePagerWorkViewItem.mIvWorkCover.getLayoutParams().height=width;
			mHomePagerWorkViewItem.mIvWorkCover.getLayoutParams().width=width;
			
			// Even positions get a 30-pixel left margin and a 10-pixel right one, and odd
			// positions get the reverse.
			if(position % 2 == 0){
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHomePagerWorkViewItem.mRlHome
						.getLayoutParams();
				layoutParams.setMargins(30, 20, 10, 0);
				mHomePagerWorkViewItem.mRlHome.setLayoutParams(layoutParams);
			} else{
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHomePagerWorkViewItem.mRlHome
						.getLayoutParams();
				layoutParams.setMargins(10, 20, 30, 0);
				mHomePagerWorkViewItem.mRlHome.setLayoutParams(layoutParams); 
			}
			convertView.setOnClickListener(this);
			convertView.setTag(mHomePagerWorkViewItem);
		} else {
			mHomePagerWorkViewItem = (HomePagerWorkViewItem) convertView
					.getTag();
		}
		
		// The position is stored on every bind, not just on inflation, so a recycled row's click
		// handler reads the position the row now shows.
		convertView.setTag(R.id.tag_position, position);
		// Margins are set again on each bind because a recycled row may have been inflated for a
		// position of the other parity.
		if(position % 2 == 0){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHomePagerWorkViewItem.mRlHome
					.getLayoutParams();
			layoutParams.setMargins(30, 20, 10, 0);
			mHomePagerWorkViewItem.mRlHome.setLayoutParams(layoutParams);
		} else{
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHomePagerWorkViewItem.mRlHome
					.getLayoutParams();
			layoutParams.setMargins(10, 20, 30, 0);
			mHomePagerWorkViewItem.mRlHome.setLayoutParams(layoutParams); 
		}
		
		// A fileType of "1" shows the audio icon and "2" shows the video icon. Any other value
		// clears the background.
		if ("1".equals(mediaListInfoBeans.get(position).getFileType())) {
			mHomePagerWorkViewItem.mIvWorkType
					.setBackgroundResource(R.mipmap.homepage_audio);
		} else if ("2".equals(mediaListInfoBeans.get(position).getFileType())) {
			mHomePagerWorkViewItem.mIvWorkType
					.setBackgroundResource(R.mipmap.homepage_video);
		} else {
			// Resource 0 removes any badge left over from the item a recycled row showed before.
			mHomePagerWorkViewItem.mIvWorkType.setBackgroundResource(0);
		}
		
		GlideUtil.loadBookImage(mContext, mediaListInfoBeans.get(position)
				.getRecordImage(), mHomePagerWorkViewItem.mIvWorkCover);
		mHomePagerWorkViewItem.mTvBrowseNum.setText(mediaListInfoBeans
				.get(position).getBrowseQuantity());
		mHomePagerWorkViewItem.mTvPraiseNum.setText(mediaListInfoBeans.get(
				position).getPraiseCount());
		mHomePagerWorkViewItem.mTvCommentNum.setText(mediaListInfoBeans.get(
				position).getCommentCount());
		mHomePagerWorkViewItem.mTvRecordName.setText(mediaListInfoBeans.get(
				position).getRecordName());
		return convertView;
	}

	@Override
	public void onClick(View view) {
		 try {
		 // The position comes from the tag set in getView. The record's string fileType is
		 // converted with NumberUtils.stringToInt and passed, with its recordID and a null
		 // findSelectBean, to ProductionDetailsActivity_.
		 int position = (Integer)view.getTag(R.id.tag_position);
		 MediaListInfoBean mediaListInfoBean=mediaListInfoBeans.get(position);
		ProductionDetailsActivity_.intent(PersonHomeWorkAdapter.this.mContext)
		 .fileType(NumberUtils.stringToInt(mediaListInfoBean.getFileType()))
		 .recordID(mediaListInfoBean.getRecordID())
		 .findSelectBean(null).start();
		 
		 } catch(Exception ex) {
			 // Any exception while reading the tag or starting the screen is only logged through
			 // ErrorUtils, so the tap then does nothing.
			 ErrorUtils.outErrorLog(ex);
		 }
	}

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	private static class HomePagerWorkViewItem {
		private RelativeLayout mRlHome;
		private ImageView mIvWorkCover;
		private ImageView mIvWorkType;
		private TextView mTvBrowseNum;
		private TextView mTvPraiseNum;
		private TextView mTvCommentNum;
		private TextView mTvRecordName;
	}

}
