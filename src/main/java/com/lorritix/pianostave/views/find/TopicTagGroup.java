/*
 * Lays out tag TextViews left to right in rows that wrap at the padded width, building them from
 * TagBeans sorted by category and then by id. setTags copies and sorts the beans, then addTagsView
 * rebuilds one TextView per bean. Three structures are indexed by that sorted position: mTags
 * holds the views, state holds "true"/"false" strings, and queue holds the selected positions in
 * the order they were chosen. With clickType 1, taps toggle selection, with at most maxChoose tags
 * selected and the oldest choice evicted when full; with clickType 2, taps go to the
 * WebTagClickListener instead. getChoseTagKey and getState read the selection back.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;

public class TopicTagGroup extends ViewGroup {
    private WebTagClickListener mWebTagClickListener;
    private Context mContext;
    /**
     * Cap on how many tags can be selected at once in clickType 1 mode, read from the maxChoose
     * attribute (default 1). It must be at least 1: at a cap of 0 with nothing selected, the click
     * handler takes from an empty queue and remove() throws NoSuchElementException.
     */
    private int maxChoose;
    private int defaultMaxChoose = 1;
    private int horizontalSpace;
    private float defaultHorizontalSpace = 10.0f;
    private int verticalSpace;
    private float defaultVerticalSpce = 10.0f;
    /**
     * 1 selects the generic colors and drawables, 2 the activity ones; any other value leaves each
     * TextView with default styling, both normal and selected.
     */
    private int tagType;
    private int defaultTagType = 1;

    /**
     * 1 attaches the shared selection listener, 2 attaches a listener that reports to
     * mWebTagClickListener; any other value leaves the tags with no click listener.
     */
    private int clickType;
    private int defaultClickType = 1;

    private TagClickListener mTagClickListener = new TagClickListener();
    /**
     * Selected positions in the order they were chosen; the head is the one evicted when maxChoose
     * is reached. The click handler keeps it holding the same positions as the "true" entries of
     * state.
     */
    private Queue<Integer> queue = new LinkedList<Integer>();
    /**
     * Views by sorted position, so a position taken from queue finds the view to restyle.
     */
    private ArrayList<TextView> mTags = new ArrayList<TextView>();

    public TopicTagGroup(Context context) {
        this(context, null);

    }

    public TopicTagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicTagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Gap defaults are in pixels.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TopicTagGroup);
        maxChoose = arr.getInteger(R.styleable.TopicTagGroup_maxChoose, defaultMaxChoose);
        horizontalSpace = (int) arr.getDimension(R.styleable.TopicTagGroup_horizontalSpace, defaultHorizontalSpace);
        verticalSpace = (int) arr.getDimension(R.styleable.TopicTagGroup_verticalSpace, defaultVerticalSpce);
        tagType = arr.getInteger(R.styleable.TopicTagGroup_tagType, defaultTagType);
        clickType = arr.getInteger(R.styleable.TopicTagGroup_clickType, defaultClickType);
    }

    // 按类别降序排列，类别相同时按 id 降序
    private Comparator<TagBean> comparator = new Comparator<TagBean>() {

        @Override
        public int compare(TagBean lhs, TagBean rhs) {
            int category1 = lhs.getCategory();
            int category2 = rhs.getCategory();
            if(category1 != category2){
                return category1>category2?-1:1;
            }else{
                int id1 = lhs.getId();
                int id2 = rhs.getId();
                if(id1 != id2){
                    return id1>id2?-1:1;
                }
                return 0;
            }
        }
    };
    /**
     * Owned copy of the beans passed to setTags, in comparator order; index i here matches child
     * i, state entry i and mTags entry i.
     */
    private ArrayList<TagBean> tags = new ArrayList<TagBean>();
    /**
     * One "true"/"false" string per tag, compared case-insensitively; getHasChose counts the
     * "true" entries.
     */
    private ArrayList<String> state = new ArrayList<String>();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = 0;   //自己定义的容器的宽度
        int height = 0;   //自已定义的容器的高度
        int cWidth = 0;     //每一行的宽度
        int cHeight = 0;    //每一行的高度
        int line = 0;   //标记换了几行
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();    //得到childView的宽
            int childHeight = child.getMeasuredHeight();   //得到childHeight的高
            if (child.getVisibility() != View.GONE) {
                // Example with 100 px of free width, three 40 px children and horizontalSpace 10:
                // cWidth goes 40 (fits), 50, 90 (fits), 100, then 140 exceeds 100. The third child
                // starts a new row with cWidth 40, and line becomes 1. The gap after each child
                // counts toward the next child's fit test.
                cWidth += childWidth;
                if (cWidth <= sizeWidth - getPaddingLeft() - getPaddingRight()) {
                    cHeight = Math.max(cHeight, childHeight);
                } else {
                    //一行放不下这个childView，就换行
                    cWidth = childWidth;
                    // Each wrap adds the finished row's tallest child plus verticalSpace; the last
                    // row's height is added after the loop.
                    height += cHeight + verticalSpace;
                    cHeight = childHeight;
                    line++;
                }
                cWidth += horizontalSpace;

            }
        }

        height += cHeight;
        height += getPaddingTop() + getPaddingBottom();

        // With one row, the width shrinks to the content, and cWidth still carries one trailing
        // horizontalSpace. Children of 30 and 20 px with a gap of 10 give 70 plus horizontal
        // padding; with no visible children, the width is padding only.
        if (line == 0) {
            //说明一行放下了
            width = cWidth;
            width += getPaddingLeft() + getPaddingRight();
        } else {
            width = sizeWidth;
        }
        // EXACTLY specs override the computed size; other modes use the computed value.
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
        int cHeight = 0;    //每一行的高度
        // Right edge available to children. A child that would cross it starts a new row at
        // paddingLeft, placed below the previous row's tallest child plus verticalSpace.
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

    public void setmWebTagClickListener(WebTagClickListener webTagClickListener) {
        mWebTagClickListener = webTagClickListener;
    }

    public interface WebTagClickListener {
        void onClick(int position, String tag);
    }

    /**
     * Replaces the tag list with a copy of the given beans, sorts it and rebuilds every view,
     * which also drops any earlier selection.
     */
    public void setTags(ArrayList<TagBean> tags){
        if(this.tags.size() > 0){
            this.tags.clear();
        }
        this.tags.addAll(tags);
        Collections.sort(this.tags, comparator);
        addTagsView();
    }

    private void addTagsView(){
        int size = tags.size();
        // Views, state, queue and mTags are reset together because all are indexed by the same
        // sorted position; leftover entries would point at removed views.
        removeAllViews();
        if(state.size() > 0){
            state.clear();
        }
        if(queue.size() > 0){
            queue.clear();
        }
        if(mTags.size() > 0){
            mTags.clear();
        }
        for(int i = 0;i < size;i++){
            final TextView textView = new TextView(mContext);
            textView.setText(tags.get(i).getTag());
            if(tagType == 2){
                textView.setTextColor(mContext.getResources().getColor(R.color.actvity_color));
                textView.setBackgroundResource(R.drawable.activity_tag);
            }else
            if(tagType == 1){
                textView.setTextColor(mContext.getResources().getColor(R.color.namecolor));
                textView.setBackgroundResource(R.drawable.generic_tag);
            }
            // Text size (10 sp) and padding (10/6 px) are fixed here, not read from attributes.
            textView.setTextSize(10f);
            textView.setPadding(10, 6, 10, 6);
            // The view tag stores the sorted position; both click paths read it back as an Integer
            // to index state, mTags or tags.
            textView.setTag(i);

            if(clickType == 1){
                textView.setOnClickListener(mTagClickListener);
            }else
            if(clickType == 2){
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        String content = ((TextView)v).getText().toString();
                        if (mWebTagClickListener != null) {
                            mWebTagClickListener.onClick(pos, content);
                        }
                    }
                });
            }
            // Every tag starts unselected, keeping state the same length as tags and mTags.
            state.add("false");
            addView(textView);
            mTags.add(textView);

        }
    }




    /**
     * Selection toggle shared by every tag in clickType 1 mode. Tapping an unselected tag selects
     * it; if maxChoose tags are already selected, it first deselects the one at the queue head.
     * Example with maxChoose 2: tapping positions 0, 3 and 5 leaves 3 and 5 selected, with queue
     * [3, 5]. Tapping a selected tag deselects it.
     */
    private class TagClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            TextView textView = (TextView)v;
            if("false".equalsIgnoreCase(state.get(pos))){
                if (maxChoose > getHasChose()) {
                    if(tagType == 2){
                        textView.setTextColor(mContext.getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.activity_tag_bg);
                    }else
                    if(tagType == 1){
                        textView.setTextColor(mContext.getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.generic_tag_bg);
                    }
                    state.set(pos, "true");
                    queue.add(pos);
                } else {
                    // Evicting the earliest choice keeps the count at maxChoose once the new tag
                    // is added below.
                    int head = queue.remove();
                    TextView oldest = mTags.get(head);
                    state.set(head, "false");
                    if(tagType == 2){
                        oldest.setTextColor(mContext.getResources().getColor(R.color.actvity_color));
                        oldest.setBackgroundResource(R.drawable.activity_tag);
                    }else
                    if(tagType == 1){
                        oldest.setTextColor(mContext.getResources().getColor(R.color.namecolor));
                        oldest.setBackgroundResource(R.drawable.generic_tag);
                    }

                    if(tagType == 2){
                        textView.setTextColor(mContext.getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.activity_tag_bg);
                    }else
                    if(tagType == 1){
                        textView.setTextColor(mContext.getResources().getColor(R.color.white));
                        textView.setBackgroundResource(R.drawable.generic_tag_bg);
                    }

                    state.set(pos, "true");
                    queue.add(pos);
                }
            }else
            if("true".equalsIgnoreCase(state.get(pos))){
                if(tagType == 2){
                    textView.setTextColor(mContext.getResources().getColor(R.color.actvity_color));
                    textView.setBackgroundResource(R.drawable.activity_tag);
                }else
                if(tagType == 1){
                    textView.setTextColor(mContext.getResources().getColor(R.color.namecolor));
                    textView.setBackgroundResource(R.drawable.generic_tag);
                }

                state.set(pos, "false");
                // pos is boxed here, so this removes that value from the queue rather than an
                // element at that index, keeping the order of the remaining choices.
                queue.remove(pos);
            }
        }
    }

    /**
     * Scans state on each call; the click handler keeps the result equal to queue.size().
     */
    private int getHasChose() {
        int hasChose = 0;
        for (int i = 0; i < state.size(); i++) {
            if (state.get(i).equalsIgnoreCase("true")) {
                hasChose++;
            }
        }
        return hasChose;
    }

    /**
     * Returns the live list, not a copy; changing it alters what getHasChose and getChoseTagKey
     * see without restyling any view.
     */
    public ArrayList<String> getState(){
        return state;
    }

    /**
     * Joins the ids of the selected tags with commas, in sorted display order rather than
     * selection order. Example: selected beans with ids 12 and 5, shown in that order, give
     * "12,5"; no selection gives an empty string.
     */
    public String getChoseTagKey(){
        String keys = "";
        ArrayList<Integer> key = new ArrayList<Integer>();
        for(int i = 0;i < state.size();i++){
            if("true".equalsIgnoreCase(state.get(i))){
                key.add(tags.get(i).getId() );
            }
        }
        for(int i = 0;i < key.size();i++){
            if(i < key.size() - 1){
                keys += String.valueOf(key.get(i)) + ",";
            }else {
                keys += String.valueOf(key.get(i));
            }
        }
        return keys;
    }
}
