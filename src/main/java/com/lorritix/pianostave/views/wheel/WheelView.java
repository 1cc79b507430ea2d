/*
 * Vertical picker that draws the current item in black between two grey lines, with grey
 * neighbours above and below, all text centred horizontally. A drag adds its vertical distance to
 * offset, and each half row it crosses moves currentItem by one through setCurrentItem, which
 * reports the old and new index to every listener. Lifting the finger drops the leftover offset so
 * the rows snap back. An adapter must be set before setCurrentItem is called.
 */
package com.lorritix.pianostave.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorritix.pianostave.adapter.user.WheelAdapter;
import com.lorritix.pianostave.dialog.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the current item in the middle between lines, with its neighbours
 * above and below. Dragging moves the current item one step per item height; every change of the
 * current item, by drag or by setCurrentItem, is reported to the changing listeners.
 */
public class WheelView extends View {

    /** Text size in pixels; read when drawing and measuring. */
    public int TEXT_SIZE = 24;
    private WheelAdapter adapter;
    /**
     * Changed only through setCurrentItem, which keeps it within 0..count-1.
     */
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Drag distance not yet turned into item steps. */
    private float offset = 0;
    /**
     * Y of the previous touch event, so each move adds only its own distance to offset.
     */
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Out-of-range indexes wrap around on a cyclic wheel and are ignored on another one.
     */
    public void setCurrentItem(int index) {
        int count = adapter.getItemsCount();
        if (cyclic) {
            // Double modulo also wraps negative indexes: with 10 items, -1 gives (-1 % 10 + 10) %
            // 10 = 9, and 12 gives 2.
            index = (index % count + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        // Setting the same index reports nothing and skips the redraw.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    private int itemHeight() {
        // Row height is twice the text size, 48 px at the default 24.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height asks for visibleItems rows, 5 x 48 = 240 px by default, limited by the parent's
        // spec through resolveSize.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        paint.setTextSize(TEXT_SIZE);
        // One extra row on each side keeps the row that slides in drawn while offset shifts
        // everything by up to half a row; with 5 visible items, i runs from -3 to 3.
        for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Row centre plus the drag offset, lowered by a third of the text size so the glyphs
            // sit near the row's middle.
            float y = centerY + i * itemHeight() + offset + TEXT_SIZE / 3f;
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, centerY - itemHeight() / 2f, getWidth(), centerY - itemHeight() / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight() / 2f, getWidth(), centerY + itemHeight() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the previous item to the middle, dragging up the next.
                while (offset > itemHeight() / 2f && (cyclic || currentItem > 0)) {
                    offset -= itemHeight();
                    setCurrentItem(currentItem - 1);
                }
                while (offset < -itemHeight() / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
                    offset += itemHeight();
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The choice was already made during the move, so only the leftover drag is
                // dropped and the current item returns to the centre.
                offset = 0;
                invalidate();
                break;
        }
        return true;
    }
}
