/*
 * Lists student comments; each row shows the avatar, the name, the comment text and a creation
 * time whose format depends on how recent it is. getView builds a new row on each call, parses the
 * timestamp and picks one of three date layouts by comparing it with the current local date.
 */
package com.lorritix.pianostave.adapter.conrse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.StudentCommentInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;

import java.util.Calendar;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<StudentCommentInfo> studentCommentInfos;
	private LayoutInflater inflater;
	private BitmapLoader commentBitmapLoader;

	public CommentAdapter(List<StudentCommentInfo> studentCommentInfos, Context context) {
		this.studentCommentInfos = studentCommentInfos;
		inflater = LayoutInflater.from(context);
		commentBitmapLoader = new BitmapLoaderCircle(context, R.mipmap.select_head_map);
	}

	@Override
	public int getCount() {
		return studentCommentInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return studentCommentInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Left-pads to two digits for clock display: 7 becomes 07 and 42 stays 42. It is applied to
	 * both hours and minutes.
	 */
	private String minuteString(int minute) {
		return (minute <= 9) ? "0" + minute : minute + "";
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A null or empty list yields the placeholder row layout instead of a comment row.
		if (studentCommentInfos == null || studentCommentInfos.size() == 0) {
			return inflater.inflate(R.layout.view_item_teacher_detail_comment_null_child, null);
		}
		view = inflater.inflate(R.layout.view_item_teacher_detail_comment_child, null);
		ConrseCommentHolder conrseCommentHolder = new ConrseCommentHolder(view);

		StudentCommentInfo studentCommentInfo = studentCommentInfos.get(position);

		String timeString = studentCommentInfo.getCreateTime();
		Calendar cal = Calendar.getInstance();
		// The create time is a string of seconds since the epoch, so it is scaled to milliseconds;
		// a non-numeric value makes parseLong throw NumberFormatException.
		cal.setTimeInMillis(Long.parseLong(timeString) * 1000);
		int year = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to get 1 to 12.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		Calendar nowTime = Calendar.getInstance();
		int nowDay = nowTime.get(Calendar.DAY_OF_MONTH);
		int nowMonth = nowTime.get(Calendar.MONTH) + 1;
		int nowYear = nowTime.get(Calendar.YEAR);

		// Earlier years show year, month and day, and the same calendar day shows only hour and
		// minute, so a comment made at 9:05 today reads 09时05分. Anything else in the current or a
		// later year shows month and day.
		if (year < nowYear) {
			conrseCommentHolder.dateTextView.setText(year + "年" + month + "月" + day + "日");
		} else if (year == nowYear && month == nowMonth && day == nowDay) {
			conrseCommentHolder.dateTextView.setText(minuteString(hour) + "时" + minuteString(minute) + "分");
		} else {
			conrseCommentHolder.dateTextView.setText(month + "月" + day + "日");
		}

		commentBitmapLoader.displayImage(studentCommentInfo.getStudentAvatar(),
				conrseCommentHolder.headIconImageView);
		conrseCommentHolder.nameTextView.setText(studentCommentInfo.getStudentName());
		conrseCommentHolder.commentTextView.setText(studentCommentInfo.getCommentText());
		return view;
	}

	class ConrseCommentHolder {
		ImageView headIconImageView;
		TextView nameTextView;
		TextView commentTextView;
		TextView dateTextView;

		public ConrseCommentHolder(View view) {
			headIconImageView = (ImageView) view.findViewById(R.id.head_icon_view);
			nameTextView = (TextView) view.findViewById(R.id.name_txt);
			commentTextView = (TextView) view.findViewById(R.id.comment_txt);
			dateTextView = (TextView) view.findViewById(R.id.date_txt);
		}
	}

}
