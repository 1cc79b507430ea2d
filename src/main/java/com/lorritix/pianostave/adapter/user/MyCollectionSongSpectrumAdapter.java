/*
 * Lists the user's collected music scores, showing the book image, score name and book name for
 * each row. The click and long-click listeners are attached once when a row view is created. Each
 * bind updates a position tag on the row, and both listeners read that tag and look up the current
 * MusicScoreInfo. A click opens StaveActivity_ with the book id, score id and score name. A long
 * press hands the item to the ItemLongClickListener given at construction.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.book.StaveActivity_;
import com.lorritix.pianostave.adapter.event.ItemLongClickListener;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.utils.NumberUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.List;

/**
 * 我的收藏乐谱adapter
 */
public class MyCollectionSongSpectrumAdapter extends BaseAdapter {
	private Context mContext; // 上下文
	private List<MusicScoreInfo> mMusicScoreInfos; // 数据源
	/**
	 * Created once in the constructor with the context and a mipmap resource id, then shared by
	 * all rows.
	 */
	private BitmapLoader bitmapLoader; // bitmap 加载

	/**
	 * Called without a null check, so a long press on a row with data needs a non-null listener.
	 */
	ItemLongClickListener<MusicScoreInfo> itemLongClickListener;// 长按回调

	public MyCollectionSongSpectrumAdapter(Context context, List<MusicScoreInfo> infos,
			ItemLongClickListener<MusicScoreInfo> itemLongClickListener) {
		super();
		this.mContext = context;
		this.mMusicScoreInfos = infos;
		bitmapLoader = new DefaultBitmapLoader(context, R.mipmap.uploadmedia_bg);
		this.itemLongClickListener = itemLongClickListener;
	}

	@Override
	public int getCount() {
		return (mMusicScoreInfos == null) ? 0 : mMusicScoreInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mMusicScoreInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewItemHolder mViewItemHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mycollection_song_spectrum_item,
					null);
			mViewItemHolder = new ViewItemHolder();
			mViewItemHolder.mWorkImg = (ImageView) convertView.findViewById(R.id.work_img);
			mViewItemHolder.mSongSpectrumName = (TextView) convertView.findViewById(R.id.song_spectrum_name);
			mViewItemHolder.mBookName = (TextView) convertView.findViewById(R.id.book_name);
			convertView.setTag(mViewItemHolder);
			// These listeners outlive the row's first position, so they look up the item through
			// the tag instead of capturing position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = NumberUtils.objectToInt(v.getTag(R.id.tag_position));
					// When no item comes back for the tag position, the null check skips
					// navigation.
					MusicScoreInfo musicScoreInfo = TypeUtils.getObject(mMusicScoreInfos, position);
					if (musicScoreInfo != null) {
						StaveActivity_.intent(mContext).bookId(musicScoreInfo.bookId)
								.musicScoreId(musicScoreInfo.staffID).musicScoreName(musicScoreInfo.staffName).start();
					}
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int position = NumberUtils.objectToInt(v.getTag(R.id.tag_position));
					MusicScoreInfo musicScoreInfo = TypeUtils.getObject(mMusicScoreInfos, position);
					if (musicScoreInfo != null) {
						itemLongClickListener.longClick(musicScoreInfo);
					}
					// Always consumes the long press, even when no item was found, so it never
					// also fires the click.
					return true;
				}
			});
		} else {
			mViewItemHolder = (ViewItemHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, keeping the tag in step with what the row now
		// shows.
		convertView.setTag(R.id.tag_position, position);
		MusicScoreInfo musicScoreInfo = TypeUtils.getObject(mMusicScoreInfos, position);
		// With no item for this position, the row keeps the image and texts from its previous
		// binding.
		if (musicScoreInfo != null) {
			bitmapLoader.displayImage(musicScoreInfo.bookImg, mViewItemHolder.mWorkImg);
			mViewItemHolder.mSongSpectrumName.setText(musicScoreInfo.staffName);
			mViewItemHolder.mBookName.setText(musicScoreInfo.bookName);
		}
		return convertView;
	}

	private static class ViewItemHolder {
		private ImageView mWorkImg;
		private TextView mSongSpectrumName; // 曲谱名称
		private TextView mBookName; // 画本名称
	}
}
