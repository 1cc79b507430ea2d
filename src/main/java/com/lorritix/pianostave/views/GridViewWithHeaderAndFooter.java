package com.lorritix.pianostave.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header and footer views, each on a row of its own across the full width. Add them
 * before setAdapter. The grid's positions count the header rows' cells, so position 0 is not the
 * adapter's first item when there are headers.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private BaseAdapter wrapper;
    private int columns = 1;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(new FullRow(view));
    }

    public void addFooterView(View view) {
        footers.add(new FullRow(view));
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        wrapper = new BaseAdapter() {
            /** The last item view handed out; the empty cells after it take its height. */
            private View lastItem;

            private int itemCells() {
                int count = adapter.getCount();
                return footers.isEmpty() ? count : (count + columns - 1) / columns * columns;
            }

            @Override
            public int getCount() {
                return (headers.size() + footers.size()) * columns + itemCells();
            }

            @Override
            public Object getItem(int position) {
                int index = position - headers.size() * columns;
                return index >= 0 && index < adapter.getCount() ? adapter.getItem(index) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                int index = position - headers.size() * columns;
                return index >= 0 && index < adapter.getCount() && adapter.isEnabled(index);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                int index = position - headers.size() * columns;
                return index >= 0 && index < adapter.getCount() ? adapter.getItemViewType(index) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int headerCells = headers.size() * columns;
                if (position < headerCells) {
                    View row = headers.get(position / columns);
                    return position % columns == 0 ? row : new Filler(row);
                }
                int index = position - headerCells;
                if (index < adapter.getCount()) {
                    lastItem = adapter.getView(index, convertView, parent);
                    return lastItem;
                }
                if (index < itemCells()) {
                    return new Filler(lastItem);
                }
                index -= itemCells();
                View row = footers.get(index / columns);
                return index % columns == 0 ? row : new Filler(row);
            }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                wrapper.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                wrapper.notifyDataSetInvalidated();
            }
        });
        super.setAdapter(wrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getNumColumns() > 0 && getNumColumns() != columns) {
            columns = getNumColumns();
            if (wrapper != null) {
                wrapper.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds a header or footer and takes the grid's full inner width, though it sits in the first
     * column.
     */
    private class FullRow extends FrameLayout {

        FullRow(View view) {
            super(view.getContext());
            addView(view);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Empty cell after a full row or the last item. A grid row is as tall as its last cell, so it
     * takes the height of the view before it in the row.
     */
    private static class Filler extends View {

        private final View before;

        Filler(View before) {
            super(before.getContext());
            this.before = before;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), before.getMeasuredHeight());
        }
    }
}
