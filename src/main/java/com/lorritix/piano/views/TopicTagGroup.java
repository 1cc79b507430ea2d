/*
 * Lays out topic tags as wrapping rows of text labels and tracks which tags are selected. setTags
 * copies the tags, sorts them by numeric code and calls rebuildTags. rebuildTags creates one
 * TextView per tag, stores the tag's index on the view and clears all selection state. onMeasure
 * and onLayout use the same left-to-right wrapping rule, so the measured height matches where
 * children are placed. The lists tags, selectionStates and tagViews line up by index, and the
 * selection click handler, getState and getChoseTagKey all work through that shared index.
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
import java.util.LinkedList;
import java.util.Queue;

public class TopicTagGroup extends ViewGroup {
	/**
	 * Called only when clickMode is 2; it is read when a tag is tapped, so it must be set before
	 * any tap in that mode.
	 */
	OnTagClickListener listener;
	private Context context;
	private ArrayList<TopicTag> tags = new ArrayList<TopicTag>();
	/**
	 * Holds one entry per tag, "true" or "false", at the same index as in tags and tagViews;
	 * rebuildTags resets every entry to "false".
	 */
	private ArrayList<String> selectionStates = new ArrayList<String>();

	private int maxSelect; 
	private int defaultMaxSelect = 1; 

	private int horizontalSpacing; 
	private int verticalSpacing; 
	private float defaultHorizontalSpacing = 10.0f; 
	private float defaultVerticalSpacing = 10.0f; 

	private int style; 
	private int defaultStyle = 1; 

	private int clickMode; 
	private int defaultClickMode = 1; 

	private TagClickListener selectClickListener = new TagClickListener(); 
	/**
	 * Keeps selected indices in the order they were chosen, so the oldest choice is the one
	 * dropped when maxSelect is reached.
	 */
	private Queue<Integer> selectedQueue = new LinkedList<Integer>(); 
	private ArrayList<TextView> tagViews = new ArrayList<TextView>();
	public TopicTagGroup(Context context) {
		this(context, null);
	}

	public TopicTagGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopicTagGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		/**
		 * 加载自定义属性
		 */
		TypedArray ta = context.obtainStyledAttributes(attrs,
				ResourceIds.Styleable.TopicTagGroup);
		// The attribute indices map as follows: 0 is maxSelect, 1 is style, 2 is clickMode, and 3
		// and 4 are the spacings. getDimension returns pixels, which the cast truncates, while a
		// missing attribute falls back to the raw default of 10.
		maxSelect = ta.getInteger(0, defaultMaxSelect);
		horizontalSpacing = (int) ta.getDimension(3,
				defaultHorizontalSpacing);
		verticalSpacing = (int) ta.getDimension(4, defaultVerticalSpacing);
		style = ta.getInteger(1, defaultStyle);
		clickMode = ta.getInteger(2, defaultClickMode);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Children must be measured first so that getMeasuredWidth and getMeasuredHeight below
		// return current sizes.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int height = 0;
		// 换行次数
		int wrapCount = 0;

		//记录每一行的宽度和高度
		int lineWidth = 0;
		int lineHeight = 0;

		//获取子View的数量
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);		
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			if (child.getVisibility() != View.GONE) {
				// Worked example with spacing 10 and children 50 and 60 wide: the first gives 50
				// and lineWidth becomes 60, the second gives 120 and lineWidth becomes 130.
				int newLineWidth = lineWidth + childWidth;
				/**
				 * 如果加入当前child，则超过可用宽度，需要换行
				 */
				if (newLineWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
					// When the tag does not fit in the width left after padding, the finished
					// row's height plus one vertical gap goes into the total, and the tag starts
					// the next row.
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
		// The last row is never closed inside the loop, so its height is added here; with no
		// visible children only the vertical padding remains.
		height += lineHeight;
		height += getPaddingTop() + getPaddingBottom();
		// A single row reports its own length, which includes the horizontal gap added after its
		// last tag; once any wrap happens the full offered width is used, and EXACTLY specs
		// override both computed sizes.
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
					// This is the same rule as onMeasure: a tag whose right edge would pass the
					// inner right bound moves down by the previous row's tallest child plus the
					// vertical gap.
					childLeft = parentLeft; 
					childTop += lineHeight + verticalSpacing; 
					lineHeight = childHeight; 
				} else { 
					lineHeight = Math.max(lineHeight, childHeight); 
				}
				child.layout(childLeft, childTop, childLeft + childWidth,
						childTop + childHeight);
				// Moves past this tag plus one gap; GONE children are skipped and take no space.
				childLeft += childWidth + horizontalSpacing;
			}
		}
	}

	public void setmWebTagClickListener(OnTagClickListener listener) {
		this.listener = listener;

	}

	/**
	 * The caller's elements are added to this view's own list, so later changes to the caller's
	 * list do not reach the view until setTags runs again.
	 */
	public void setTags(ArrayList<TopicTag> tagsList) {
		if (tags.size() > 0) {
			tags.clear();
		}
		tags.addAll(tagsList);
		Collections.sort(tags, tagComparator); //根据Code，从小到大排序
		rebuildTags();
	}

	/**
	 *画上原来数据tags中的Tag
	 */
	private void rebuildTags() {
		int mSize = tags.size();
		// Removing all views and clearing the three lists means every rebuild starts with nothing
		// selected, and indices 0..n-1 follow the new sorted order.
		this.removeAllViews();
		if (selectionStates.size() > 0) {
			selectionStates.clear();
		}
		if (selectedQueue.size() > 0) {
			selectedQueue.clear();
		}
		if (tagViews.size() > 0) {
			tagViews.clear();
		}
		for (int i = 0; i < mSize; i++) {
			TextView tvTag = new TextView(context);
			tvTag.setText(tags.get(i).getName());
			/**
			 * style = 2 活动标签样式
			 */
			if (style == 2) {
				tvTag.setTextColor(context.getResources().getColor(R.color.actvity_color));
				tvTag.setBackgroundResource(R.drawable.activity_tag);
				/**
				 * style = 1   通用标签样式
				 */
			}else if(style == 1)
			{
				tvTag.setTextColor(context.getResources().getColor(R.color.namecolor));
				tvTag.setBackgroundResource(R.drawable.generic_tag);
			}

			tvTag.setTextSize(10.0f);
			tvTag.setPadding(10, 6, 10, 6);
			// Both click handlers use this stored index to find the matching entries in tags,
			// selectionStates and tagViews.
			tvTag.setTag(Integer.valueOf(i));
			// With a clickMode other than 1 or 2, the tags get no click listener.
			if (clickMode == 1) {
				tvTag.setOnClickListener(selectClickListener);
			} else if (clickMode == 2) {
				tvTag.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						listener.onClick(position,tags.get(position).getName());
					}
				});
			}
			/**
			 * 添加默认状态
			 */
			selectionStates.add("false");
			addView(tvTag);
			/**
			 * 记录所有的Tag
			 */
			tagViews.add(tvTag);
		}
	}

	/**
	 * Codes are compared as integers, so "10", "9" and "2" sort as 2, 9, 10 rather than in string
	 * order. A code that is not a decimal integer makes Integer.parseInt throw
	 * NumberFormatException out of setTags.
	 */
	private Comparator<TopicTag> tagComparator = new Comparator<TopicTag>() {
		public int compare(TopicTag arg0, TopicTag arg1) {
			Integer integer1 = Integer.parseInt(arg0.getCode());
			Integer integer2 = Integer.parseInt(arg1.getCode());
			return integer1.compareTo(integer2);
		}
	};



	/**
	 * Tag选择
	 */
	private class TagClickListener implements OnClickListener {

		/**
		 * A click takes one of three paths: an unselected tag under the limit is selected; an
		 * unselected tag at the limit is selected after the oldest selection is dropped and
		 * restyled; a selected tag is cleared. Example with maxSelect 2: tapping tags 0, 1, then 3
		 * leaves the queue as [1, 3] with tag 0 unselected.
		 */
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			TextView textView = (TextView) v;
			if (selectionStates.get(position).equalsIgnoreCase("false")) {
				if (maxSelect > getHasChose()) {
					if (style == 2) {
						textView.setTextColor(context.getResources().getColor(R.color.white));
						textView.setBackgroundResource(R.drawable.activity_tag_bg);
					}else if(style == 1)
					{
						textView.setTextColor(context.getResources().getColor(R.color.white));
						textView.setBackgroundResource(R.drawable.generic_tag_bg);
					}
					selectionStates.set(position, "true");
					selectedQueue.add(position);
				} else {
					// The queue head is the first-chosen tag; its view is looked up in tagViews by
					// that index so it can be restyled.
					int selectedPosition = selectedQueue.remove();
					TextView selectedTextView = tagViews.get(selectedPosition);
					selectionStates.set(selectedPosition, "false");
					if (style == 2) {
						selectedTextView.setTextColor(context.getResources().getColor(R.color.actvity_color));
						selectedTextView.setBackgroundResource(R.drawable.activity_tag);
					}else if(style == 1)
					{
						selectedTextView.setTextColor(context.getResources().getColor(R.color.namecolor));
						selectedTextView.setBackgroundResource(R.drawable.generic_tag);
					}
					if (style == 2) {
						textView.setTextColor(context.getResources().getColor(R.color.white));
						textView.setBackgroundResource(R.drawable.activity_tag_bg);
					}else if(style == 1)
					{
						textView.setTextColor(context.getResources().getColor(R.color.white));
						textView.setBackgroundResource(R.drawable.generic_tag_bg);
					}
					selectionStates.set(position, "true");
					selectedQueue.add(position);
				}				
			} else if (selectionStates.get(position).equalsIgnoreCase("true")) {
				if (style == 2) {
					textView.setTextColor(context.getResources().getColor(R.color.actvity_color));
					textView.setBackgroundResource(R.drawable.activity_tag);
				}else if(style == 1)
				{
					textView.setTextColor(context.getResources().getColor(R.color.namecolor));
					textView.setBackgroundResource(R.drawable.generic_tag);
				}
				selectionStates.set(position, "false");
				// Drops this index from wherever it sits in the queue, so the queue keeps matching
				// the set of "true" entries.
				selectedQueue.remove(Integer.valueOf(position));
			}

		}

	}

	/**
	 * get has chose tags
	 */
	private int getHasChose() {
		// Counts the "true" entries with a full scan; the click handler compares this count
		// against maxSelect.
		int number = 0;
		for (int i = 0; i < selectionStates.size(); i++) {
			if (selectionStates.get(i).equalsIgnoreCase("true")) {
				number += 1;
			}
		}
		return number;
	}

	/**
	 * 获取Tags选择状态
	 */
	public ArrayList<String> getState() {
		// Returns the live list rather than a copy, so a caller that edits it changes what the
		// click handler and getChoseTagKey see.
		return selectionStates;

	}

	/**
	 * 获取Tags Key
	 */
	public String getChoseTagKey() {
		// Collects the codes of selected tags in sorted-code order, not in the order they were
		// chosen.
		ArrayList<String> getResults = new ArrayList<String>();
		for (int i = 0; i < selectionStates.size(); i++) {
			if (selectionStates.get(i).equalsIgnoreCase("true")) {
				getResults.add(tags.get(i).getCode());
			}

		}
		String choseTagKey = "";
		// Joins the codes with commas and no trailing comma: selected codes "3" and "12" give
		// "3,12", and no selection gives an empty string.
		for (int i = 0; i < getResults.size(); i++) {
			if (i < getResults.size() - 1) {
				choseTagKey = choseTagKey + getResults.get(i) + ",";
			} else
				choseTagKey = choseTagKey + getResults.get(i);
		}
		return choseTagKey;
	}

	/**
	 * Receives the tag's index in the sorted tag list and that tag's name.
	 */
	public interface OnTagClickListener {
		public void onClick(int postion, String name);
	}



}
