/*
 * Backs a ListView of recording drafts, turning each DraftsBean into a row with its cover, record
 * time, audio or video icon and duration. Tapping a row opens the video preview for types "2" and
 * "3" and the audio preview for every other type. The release button passes the draft's fields to
 * SaveMediaActivity_ with the draft flag set. A long press resets the shared MediaPlayer and
 * reports the row's position through LongClickCallback so the host can delete the draft. getView
 * stores that position as a view tag, and the long-press listener reads it back.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.recordaudio.PreViewAudioActivity;
import com.lorritix.pianostave.activity.recordvideo.PreViewVideoActivity;
import com.lorritix.pianostave.activity.recordvideo.SaveMediaActivity_;
import com.lorritix.pianostave.activity.user.SettingActivity_;
import com.lorritix.pianostave.bean.DraftsBean;
import com.lorritix.pianostave.service.user.DialogUploadButtonOnClick;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.NumberUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 作品草稿箱Adapter
 */
public class DraftsBoxAdapter extends BaseAdapter {
	private Context mContext; // 上下文
	private ListView listView;
	/**
	 * Player passed in by the host; it is reset before a delete is reported so playback stops
	 * first.
	 */
	private MediaPlayer mPlayer;

	public static int index = -1;

	public static boolean isPause = false;

	private boolean isWifi = true;
	/**
	 * May be null: getCount then reports 0 rows, but getItem and getView index into it without a
	 * check.
	 */
	public ArrayList<DraftsBean> draftsList;
	public LongClickCallback clickCallback;

	public DraftsBoxAdapter(Context mContext, LongClickCallback longClickCallback, ListView listView,
			ArrayList<DraftsBean> draftsList, MediaPlayer player) {
		this.mContext = mContext;
		this.mPlayer = player;
		this.listView = listView;
		this.draftsList = draftsList;
		this.clickCallback = longClickCallback;
	}

	/**
	 * Only swaps the reference; the list redraws once notifyDataSetChanged is called on this
	 * adapter.
	 */
	public void setDraftsList(ArrayList<DraftsBean> draftsList) {
		this.draftsList = draftsList;
	}

	@Override
	public int getCount() {
		return (draftsList == null) ? 0 : draftsList.size();
	}

	public ArrayList<DraftsBean> getDraftsList() {
		return draftsList;
	}

	@Override
	public Object getItem(int position) {
		return draftsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewItemHolder {
		private ImageView mWorkIcon;
		private ImageView mWorkType;
		private TextView mWorkTime;
		private TextView mTvTime;
		private Button mReleaseBtn;
		private RelativeLayout mRlDrafts;
	}

	/**
	 * Strips every apostrophe, so "3'20''" becomes "320"; a null argument throws inside the try
	 * and yields "00:00".
	 */
	public String replace(String count) {
		String temp = "00:00";
		try {
			temp = count.replace("'", "");
		} catch (Exception e) {
		}

		return temp;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItemHolder mViewItemHolder;
		if (convertView == null) {
			// Only a fresh row looks up its child views; the holder is stored as the tag so
			// recycled rows reuse the lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_myworks_drafts_box_item, null);
			mViewItemHolder = new ViewItemHolder();
			mViewItemHolder.mWorkIcon = (ImageView) convertView.findViewById(R.id.work_icon);
			mViewItemHolder.mWorkType = (ImageView) convertView.findViewById(R.id.work_type_iv);
			mViewItemHolder.mWorkTime = (TextView) convertView.findViewById(R.id.work_time_tv);
			mViewItemHolder.mTvTime = (TextView) convertView.findViewById(R.id.time_tv);
			mViewItemHolder.mReleaseBtn = (Button) convertView.findViewById(R.id.release_btn);
			mViewItemHolder.mRlDrafts = (RelativeLayout) convertView.findViewById(R.id.drafts_rl);
			convertView.setTag(mViewItemHolder);
		} else {
			mViewItemHolder = (ViewItemHolder) convertView.getTag();
		}

		// 获取展示用于item展示的场景
		String path = draftsList.get(position).getRecordCoverPath();

		GlideUtil.loadBookImage(mContext, "file://" + path, mViewItemHolder.mWorkIcon);

		final DraftsBean draftInfo = draftsList.get(position);

		// Captured by the release button listener, which sends this file's path as both fileName
		// and path.
		final File file = new File(draftsList.get(position).getRecordFilePath());
		final File coverFile = new File(draftsList.get(position).getRecordCoverPath());
		// The record time is stored as a string, parsed to a long and formatted as a date and
		// time.
		mViewItemHolder.mTvTime.setText(MyDateTime.getDateTimeNoS(NumberUtils.stringToLong(draftInfo.getRecordTime())));
		// 类型 0、1 为音频，2、3 为视频
		if (draftInfo.getRecordType().equals("0")
				|| draftInfo.getRecordType().equals("1")) {
			mViewItemHolder.mWorkType.setImageResource(R.mipmap.audio_icon);

		} else if (draftInfo.getRecordType().equals("2")
				|| draftInfo.getRecordType().equals("3")) {
			mViewItemHolder.mWorkType.setImageResource(R.mipmap.video_icon);

		}

		mViewItemHolder.mWorkTime.setText("时长: " + draftInfo.getRecordDuration());

		// A new listener is attached on every bind, so it always captures the current row's draft
		// and position.
		mViewItemHolder.mRlDrafts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any type other than "2" or "3", including unknown ones, falls through to the
				// audio preview.
				if (draftInfo.getRecordType().equals("2")
						|| draftInfo.getRecordType().equals("3")) {

					// 跳到 视频预览界面
					Intent intent = new Intent(mContext, PreViewVideoActivity.class);
					intent.setData(Uri.parse(draftsList.get(position).getRecordFilePath()));
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, PreViewAudioActivity.class);
					// The audio preview also gets the cover path and duration as extras; the video
					// preview gets only the file URI.
					intent.setData(Uri.parse(draftsList.get(position).getRecordFilePath()));
					intent.putExtra("RecordCover", draftsList.get(position).getRecordCoverPath());
					intent.putExtra("RecordDuration", draftsList.get(position).getRecordDuration());
					mContext.startActivity(intent);
				}
			}
		});
		mViewItemHolder.mReleaseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳到保存页面
				LogUtils.println("录制时长是" + draftInfo.getRecordTime() + "=--" + draftInfo.getRecordDuration()
						+ draftInfo.getRecordType());
				// The record type string is converted to an int and passed as index, so "3"
				// arrives as 3.
				SaveMediaActivity_.intent(mContext).index(NumberUtils.stringToInt(draftInfo.getRecordType()))
						.fileName(file.getPath()).musicName(draftInfo.getRecordName())
						.bookid(draftInfo.getBookId()).staffid(draftInfo.getStaffId())
						.recordCoverPath(draftInfo.getRecordCoverPath())
						.count(draftInfo.getRecordDuration()).isDraft(true).draftTime(draftInfo.getRecordTime())
						.path(file.getPath()).askQuestion(draftInfo.getAskQuestion()).start();
			}
		});

		// Set on every bind because a recycled row may now show a different position; DeleteClick
		// reads it back.
		mViewItemHolder.mRlDrafts.setTag(R.id.actionTag, position);
		mViewItemHolder.mRlDrafts.setOnLongClickListener(new DeleteClick());

		return convertView;
	}

	/**
	 * Expects at least one colon: "03:20" becomes "03'20''", while input without one has no s[1]
	 * and throws.
	 */
	private String fromatTime(String time) {
		String[] s = time.split(":");
		return s[0] + "'" + s[1] + "''";
	}

	/** 从路径中获取文件名，不带后缀 **/
	public String getFileName(String pathandname) {

		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}

	}

	/**
	 * Ignores all of its arguments and opens the settings screen.
	 */
	DialogUploadButtonOnClick uploadButtonOnClick = new DialogUploadButtonOnClick() {

		@Override
		public void buttonOnClick(String buttonText, int position, View mYears, File fileUpload) {
			Intent intent = new Intent(mContext, SettingActivity_.class);
			mContext.startActivity(intent);
		}

	};

	/**
	 * One instance is created per bind; the row position comes from the actionTag tag, not from a
	 * field.
	 */
	class DeleteClick implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			if (clickCallback != null) {
				if (mPlayer != null) {
					// Reset returns the player to its idle state so nothing keeps playing the
					// draft being removed.
					mPlayer.reset();
				}
				clickCallback.deleteLongClick((Integer) v.getTag(R.id.actionTag));
			}
			// The long press is consumed when a callback handled it, so lifting the finger does
			// not also fire the row's click listener.
			return clickCallback != null;
		}
	}

	/**
	 * Implemented by the host to act on the draft at the reported position.
	 */
	public interface LongClickCallback {
		void deleteLongClick(int position);
	}
}
