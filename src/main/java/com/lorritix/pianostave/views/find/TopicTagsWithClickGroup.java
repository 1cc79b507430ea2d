/*
 * Lays out one TextView per tag in wrapping rows, using the same measuring and placement rules as
 * TopicTagGroup but with no selection state. setTags copies the beans and sorts them by category
 * and then by id, then addTagsView rebuilds the children and styles each view from its bean's
 * category. Each tap is forwarded to the WebTagClickListener with the tag's sorted position, its
 * text and the bean's getH5() value.
 */
package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TopicTagsWithClickGroup extends ViewGroup {
	private WebTagClickListener mWebTagClickListener;
	private Context mContext;
	private int horizontalSpace;
	private float defaultHorizontalSpace = 10.0f;
	private int verticalSpace;
	private float defaultVerticalSpce = 10.0f;

	public TopicTagsWithClickGroup(Context context) {
		this(context, null);

	}

	public TopicTagsWithClickGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Shares the TopicTagGroup attributes and reads only the horizontal and vertical gaps.
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TopicTagGroup);
		horizontalSpace = (int) arr.getDimension(R.styleable.TopicTagGroup_horizontalSpace, defaultHorizontalSpace);
		verticalSpace = (int) arr.getDimension(R.styleable.TopicTagGroup_verticalSpace, defaultVerticalSpce);
	}

	// 按类别降序排列，类别相同时按 id 降序
	private Comparator<TagBean> comparator = new Comparator<TagBean>() {

		@Override
		public int compare(TagBean lhs, TagBean rhs) {
			int category1 = lhs.getCategory();
			int category2 = rhs.getCategory();
			if (category1 != category2) {
				return category1 > category2 ? -1 : 1;
			} else {
				int id1 = lhs.getId();
				int id2 = rhs.getId();
				if (id1 != id2) {
					return id1 > id2 ? -1 : 1;
				}
				return 0;
			}
		}
	};
	/**
	 * Package-private; stays null until the first setTags call creates it.
	 */
	List<TagBean> tags;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Rows break as in TopicTagGroup: the gap added after each child counts toward the next
		// child's fit test.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int width = 0; // 自己定义的容器的宽度
		int height = 0; // 自已定义的容器的高度
		int cWidth = 0; // 每一行的宽度
		int cHeight = 0; // 每一行的高度
		int line = 0; // 标记换了几行
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth(); // 得到childView的宽
			int childHeight = child.getMeasuredHeight(); // 得到childHeight的高
			if (child.getVisibility() != View.GONE) {
				cWidth += childWidth;
				if (cWidth <= sizeWidth - getPaddingLeft() - getPaddingRight()) {
					cHeight = Math.max(cHeight, childHeight);
				} else {
					// 一行放不下这个childView，就换行
					cWidth = childWidth;
					height += cHeight + verticalSpace;
					cHeight = childHeight;
					line++;
				}
				cWidth += horizontalSpace;

			}
		}

		height += cHeight;
		height += getPaddingTop() + getPaddingBottom();

		// With one row, the width is the content plus one trailing horizontalSpace and the
		// padding; otherwise it is the full offered width.
		if (line == 0) {
			// 说明一行放下了
			width = cWidth;
			width += getPaddingLeft() + getPaddingRight();
		} else {
			width = sizeWidth;
		}
		width = widthMode == MeasureSpec.EXACTLY ? sizeWidth : width;
		height = heightMode == MeasureSpec.EXACTLY ? sizeHeight : height;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int paddingLeft = getPaddingLeft();
		final int paddingRight = getPaddingRight();
		final int paddingTop = getPaddingTop();
		final int paddingBottom = getPaddingBottom();
		int cHeight = 0; // 每一行的高度
		// Children that would cross this right edge wrap to paddingLeft on a new row, below the
		// previous row's tallest child plus verticalSpace.
		final int width = r - l - paddingRight;
		final int height = b - t - paddingBottom;
		int cLeft = paddingLeft;
		int cTop = paddingTop;

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();

			if (child.getVisibility() != View.GONE) {
				if (cLeft + childWidth > width) {
					cLeft = paddingLeft;
					cTop += verticalSpace + cHeight;
					cHeight = childHeight;
				} else {
					cHeight = Math.max(cHeight, childHeight);
				}
				child.layout(cLeft, cTop, cLeft + childWidth, cTop + childHeight);
				cLeft += childWidth + horizontalSpace;
			}
		}
	}

	/**
	 * Creates the list on the first call, replaces its contents with the given beans and rebuilds
	 * the views; the caller's list is not sorted.
	 */
	public void setTags(ArrayList<TagBean> tags) {
		if (this.tags == null) {
			this.tags = new ArrayList<TagBean>();
		} else if (TypeUtils.getJsonArraySize(this.tags) > 0) {
			this.tags.clear();
		}
		this.tags.addAll(tags);
		Collections.sort(this.tags, comparator);
		addTagsView();
	}

	public void setmWebTagClickListener(WebTagClickListener webTagClickListener) {
		mWebTagClickListener = webTagClickListener;
	}

	public interface WebTagClickListener {
		void onClick(int position, String tag, String url);
	}

	private void addTagsView() {
		int size = TypeUtils.getJsonArraySize(tags);
		removeAllViews();
		for (int i = 0; i < size; i++) {
			TagBean tagBean = TypeUtils.getListObject(tags, i);
			String tag = tagBean.getTag();
			// Beans with no usable text, including the literal string "null", get no view, but i
			// still advances, so view tags can skip numbers.
			if (tag == null || "null".equalsIgnoreCase(tag) || tag.length() <= 0) {
				continue;
			}
			final TextView textView = new TextView(mContext);
			textView.setText(tag);
			// Category 2 gets the activity style and 1 the generic style; other categories keep
			// default TextView colors and background. Because of the descending sort, category 2
			// tags come before category 1 tags.
			int category = tagBean.getCategory();
			if (category == 2) {
				textView.setTextColor(mContext.getResources().getColor(R.color.actvity_color));
				textView.setBackgroundResource(R.drawable.activity_tag);
			} else if (category == 1) {
				textView.setTextColor(mContext.getResources().getColor(R.color.namecolor));
				textView.setBackgroundResource(R.drawable.generic_tag);
			}
			textView.setTextSize(10f);
			textView.setPadding(10, 6, 10, 6);
			// The stored position indexes the sorted tags list, not the children. If bean 1 was
			// skipped, the second child carries 2, which the click handler uses to fetch its bean.
			textView.setTag(i);

			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					String content = ((TextView) v).getText().toString();
					// The bean is looked up at tap time, so the h5 value comes from whatever tags
					// holds at that position then.
					TagBean tagBean = TypeUtils.getListObject(tags, pos);
					if (mWebTagClickListener != null) {
						mWebTagClickListener.onClick(pos, content, tagBean.getH5());
					}
				}
			});
			addView(textView);
		}
	}

}
