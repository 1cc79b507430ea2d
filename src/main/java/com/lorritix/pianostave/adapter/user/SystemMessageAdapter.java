/*
 * Binds system messages to rows, showing the sender, HTML content whose links open in
 * OpenUrlActivity, a text color set by read state, and a date label. getView keeps a
 * ChildViewHolder in each row's tag and stores the bound message in it. The ItemClick listener
 * attached to each row at inflation reads that message back and passes it to the ItemClickCallBack
 * given to the constructor. A null message list counts as empty.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.OpenUrlActivity;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.SystemMessageInfo;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class SystemMessageAdapter extends BaseAdapter {
	private ArrayList<SystemMessageInfo> systemMessageInfos;
	private Context mContext;
	private ItemClickCallBack mItemClickCallBack;
	
	public SystemMessageAdapter(Context context, ArrayList<SystemMessageInfo> systemMessageInfos, ItemClickCallBack itemClickCallBack) {
		this.mContext = context;
		this.systemMessageInfos = systemMessageInfos;
		this.mItemClickCallBack = itemClickCallBack;
	}

	@Override
	public int getCount() {
		return systemMessageInfos == null ? 0 : systemMessageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return systemMessageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder mViewHolder = null;
		// The holder and the row click listener are created only on inflation; the holder's
		// message is replaced on every bind, which is how a recycled row reports the right item.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.system_informs_item, null);
			mViewHolder = new ChildViewHolder();
			mViewHolder.date = (TextView) convertView.findViewById(R.id.date);
			mViewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			mViewHolder.tanbaInforms = (TextView) convertView.findViewById(R.id.tanba_informs);
			mViewHolder.systemContent = (TextView) convertView.findViewById(R.id.system_content);
			convertView.setTag(mViewHolder);
			convertView.setOnClickListener(new ItemClick());
		} else {
			mViewHolder = (ChildViewHolder) convertView.getTag();
		}
		SystemMessageInfo sysMessageInfo = systemMessageInfos.get(position);
		mViewHolder.tanbaInforms.setText(sysMessageInfo.from);
		// LinkMovementMethod lets the ClickableSpans receive taps. It is set again on each bind
		// because setTextSpan removes it from rows whose earlier message had no links.
		mViewHolder.systemContent.setMovementMethod(LinkMovementMethod.getInstance());
		mViewHolder.systemContent.setText(Html.fromHtml(sysMessageInfo.getMsgContent()));
		// Only the exact string "false" counts as unread and gets main_gray; any other value, null
		// included, gets thin_gray1.
		if ("false".equals(sysMessageInfo.isRead)) {
			mViewHolder.systemContent.setTextColor(PianoApp_.getInstance().getResources()
					.getColor(R.color.main_gray));
		} else {
			mViewHolder.systemContent.setTextColor(PianoApp_.getInstance().getResources()
					.getColor(R.color.thin_gray1));
		}
		// This call must follow setText, because setTextSpan rewrites the spans of the text
		// already in the view.
		setTextSpan(mViewHolder.systemContent);
		
		long timeInMillis = NumberUtils.stringToLong(sysMessageInfo.getCreateDate());
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.YEAR);
		// The calendar still holds the current time here, so this check has to run before
		// setTimeInMillis switches the calendar to the message time.
		boolean isToday = MyDateTime.contrastDate(calendar.getTimeInMillis(), timeInMillis);
		
		calendar.setTimeInMillis(timeInMillis);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January reads 0 and is shown as 1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Messages from this year show month.day and older ones show year.month.day; when isToday
		// is true, either label is then overwritten with "今天".
		if (MyDateTime.whetherThisYear(year)) {
			mViewHolder.date.setText(month + "." + day);
		} else {
			mViewHolder.date.setText(year + "." + month + "." + day);
		}
		if (isToday) {
			mViewHolder.date.setText("今天");
		}
		mViewHolder.sysMessageInfo = sysMessageInfo;
		return convertView;
	}

	// Replaces the URL spans in the text with spans that open links in OpenUrlActivity
	private void setTextSpan(TextView textView){
		// Runs only on Spannable text. URL spans are read from the original text. A copy then has
		// every span cleared, and each URL range gets a MyURLSpan with the same start and end, so
		// formatting spans from the HTML are dropped as well.
		CharSequence text = textView.getText();
		 if (text instanceof Spannable) {
		        int end = text.length();
		        Spannable sp = (Spannable) textView.getText();
		        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
		        SpannableStringBuilder style = new SpannableStringBuilder(text);
		        style.clearSpans();
		        for (URLSpan url : urls) {
		        	MyURLSpan myURLSpan = new MyURLSpan(mContext, url.getURL());
		            style.setSpan(myURLSpan, sp.getSpanStart(url),
		                    sp.getSpanEnd(url),
		                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		        }
		        // When the text has no links, the movement method is removed so the view does no
		        // link-tap handling.
		        if (urls != null && urls.length == 0) {
		            textView.setMovementMethod(null);
		        }
		        textView.setText(style);
		    }
	}

	/**
	 * Opens its URL inside OpenUrlActivity, passed as the "HtmlUrl" extra, in place of the default
	 * URL handling.
	 */
	class MyURLSpan extends ClickableSpan {
	    private String mUrl;
	    private Context context;
	    MyURLSpan(Context context,String url) {
	    	this.context = context;
	        this.mUrl = url;
	    }

	    @Override
	    public void onClick(View widget) {
	        	Intent intent = new Intent(context, OpenUrlActivity.class);
	            intent.putExtra("HtmlUrl", mUrl);
	            context.startActivity(intent);
	    }
	}
	
	class ItemClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ChildViewHolder mViewHolder = (ChildViewHolder) v.getTag();
			// No callback fires when the tag holds no holder, when the holder has no message yet,
			// or when no callback was given.
			if (mViewHolder != null) {
				SystemMessageInfo sysMessageInfo = mViewHolder.sysMessageInfo;
				if (null != sysMessageInfo && null != mItemClickCallBack) {
					mItemClickCallBack.ItemClick(sysMessageInfo);
				}
			}
		}
		
	}
	
	class ChildViewHolder {
		private TextView date;
		private ImageView ivLogo;
		private TextView tanbaInforms;
		private TextView systemContent;
		SystemMessageInfo sysMessageInfo;
	}
	
	public interface ItemClickCallBack {
		public void ItemClick(SystemMessageInfo sysMessageInfo);
	}

}
