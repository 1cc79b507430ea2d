/*
 * Shows topic tags as wrapping labels that report clicks to one listener and keep no selection
 * state. setTags copies the tags, sorts them by numeric code and rebuilds one TextView for each
 * tag whose name is usable. Each tag's own style string picks its colors. onMeasure and onLayout
 * share the same row-wrapping rule, so the measured height matches where children are placed.
 */
package com.lorritix.piano.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritix.piano.model.TopicTag;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TopicTagsWithClickGroup extends ViewGroup {
	OnTagDetailClickListener listener;
	private Context context;
	/**
	 * Kept in sorted order; click handlers look up entries by index into this list.
	 */
	ArrayList<TopicTag> tags = new ArrayList<TopicTag>();
	private int horizontalSpacing; 
	private int verticalSpacing; 
	private float defaultHorizontalSpacing = 10.0f; 
	private float defaultVerticalSpacing = 10.0f; 
	public TopicTagsWithClickGroup(Context context) {
		this(context, null);
	}

	public TopicTagsWithClickGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Reads only the two spacing entries, indices 3 and 4, of the styleable array that
		// TopicTagGroup also uses; both default to a raw 10 pixels.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.TopicTagGroup);
		horizontalSpacing = (int) ta.getDimension(3,
				defaultHorizontalSpacing);
		verticalSpacing = (int) ta.getDimension(4, defaultVerticalSpacing);		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int height = 0;
		// 换行次数
		int wrapCount = 0;

		int lineWidth = 0;
		int lineHeight = 0;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (child.getVisibility() != View.GONE) {
				int newLineWidth = lineWidth + childWidth;
				if (newLineWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
					// A tag that would pass the inner width starts a new row, and the closed row's
					// height plus one vertical gap is added to the total.
					height += verticalSpacing + lineHeight;
					wrapCount++;
					lineWidth = childWidth + horizontalSpacing; 
					lineHeight = childHeight; 
				} else { 
					lineWidth = newLineWidth + horizontalSpacing;
					lineHeight = Math.max(lineHeight, childHeight);
				}
			}
		}
		height += lineHeight;
		height += getPaddingTop() + getPaddingBottom();
		// With no wraps, the width is the padding plus the row length, including the row's
		// trailing gap; after any wrap the whole offered width is used, unless the spec is
		// EXACTLY.
		int width = wrapCount == 0 ? getPaddingLeft() + getPaddingRight() + lineWidth : widthSize;
		setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? widthSize : width,
				(heightMode == MeasureSpec.EXACTLY) ? heightSize : height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int parentLeft = getPaddingLeft();
		int parentRight = r - l - getPaddingRight();
		int parentTop = getPaddingTop();
		int parentBottom = b - t - getPaddingBottom();

		int childLeft = parentLeft;
		int childTop = parentTop;

		int lineHeight = 0;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (child.getVisibility() != View.GONE) {
				/**
				 * 如果已经需要换行
				 */
				if (childLeft + childWidth > parentRight) { 
					// Wrapping here matches onMeasure, so the placed rows fit the measured height.
					childLeft = parentLeft;
					childTop += lineHeight + verticalSpacing;
					lineHeight = childHeight; 
				} else { 
					lineHeight = Math.max(lineHeight, childHeight); 
				}
				child.layout(childLeft, childTop, childLeft + childWidth,
						childTop + childHeight);
				childLeft += childWidth + horizontalSpacing;
			}
		}
	}

	public void setTags(ArrayList<TopicTag> tagsList) {
		if (tags.size() > 0) {
			tags.clear();
		}		
		tags.addAll(tagsList);
		Collections.sort(tags, tagComparator);
		rebuildTags();
	}
	
	public void setmWebTagClickListener(OnTagDetailClickListener listener) {
		this.listener = listener;
	}
	private Comparator<TopicTag> tagComparator = new Comparator<TopicTag>() {
		public int compare(TopicTag arg0, TopicTag arg1) {
			// Integer.parseInt throws NumberFormatException for a code that is not a decimal
			// integer; valid codes order numerically, for example "2" before "10".
			Integer integer1 = Integer.parseInt(arg0.getCode());
			Integer integer2 = Integer.parseInt(arg1.getCode());
			return integer1.compareTo(integer2);
		}
	};

	/**
	 *重建TopicTag
	 */
	private void rebuildTags() {
		int mSize = tags.size();
		this.removeAllViews();
		for (int i = 0; i < mSize; i++) {
			// Tags whose name is empty or the text "null" in any case get no view, but they keep
			// their slot in tags.
			if (!tags.get(i).getName().equalsIgnoreCase("null")&&tags.get(i).getName().length()>0) {
				TextView tvTag = new TextView(context);
				tvTag.setText(tags.get(i).getName());
				/**
				 * 如果 style = 2 活动标签样式
				 */
				if (tags.get(i).getStyle().equals("2")) {
					tvTag.setTextColor(context.getResources().getColor(R.color.actvity_color));
					tvTag.setBackgroundResource(R.drawable.activity_tag);
					/**
					 * 如果 style = 1   通用标签样式
					 */
				} else if (tags.get(i).getStyle().equals("1")) {
					tvTag.setTextColor(context.getResources().getColor(R.color.namecolor));
					tvTag.setBackgroundResource(R.drawable.generic_tag);
				}
				tvTag.setTextSize(10.0f);
				tvTag.setPadding(10, 6, 10, 6);
				// The stored index is the position in tags, not the child index, and the two
				// differ after a skipped tag: if tag 0 is skipped, the first child carries 1.
				tvTag.setTag(Integer.valueOf(i));
				tvTag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						int position = (Integer) arg0.getTag();
						// The listener is read at click time, so setmWebTagClickListener must be
						// called before any tag is tapped.
						listener.onClick(position,tags.get(position).getName(), tags.get(position).getStyle());
					}
				});
				addView(tvTag);
			}	
		}

	}
	/**
	 * Receives the index in the sorted tag list, the tag's name and its style string.
	 */
	public interface OnTagDetailClickListener {
		public void onClick(int postion,String tagName, String tagStyle);
	}

}
