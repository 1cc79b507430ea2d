/*
 * Draws a background and a handle, and keeps a value from 0 to 1 that places the handle along one
 * axis. Touches are handled per frame: prepare clears the pressed flag, markTouch is called for
 * each touch and sets the flag again, and complete compares against the start of the frame. A
 * slider that no touch reached in a frame is therefore released. Changes of value or pressed state
 * are reported to the SliderHandler with the slider id.
 */
package com.dradavex.secondscreen.client.controls.basic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dradavex.secondscreen.client.channel.SliderHandler;
import com.dradavex.secondscreen.client.controls.parser.SampleMode;

class SliderElement implements ControlElement {

    private final RectF hitRect = new RectF();
    private final RectF backgroundRect = new RectF();
    private final RectF handleRect = new RectF();

    private final int id;
    /**
     * Id of the touch that last moved the handle, or -1 when there is none.
     */
    private int lastTouchId = -1;
    private boolean horizontal;
    private float value;
    private float previousValue;
    private float handleWidth;
    private float handleHeight;
    private Bitmap downImage;
    private Bitmap upImage;
    private final ImageElement handleElement = new ImageElement();
    private final ImageElement backgroundElement = new ImageElement();
    private boolean hidden;
    private SliderHandler sliderHandler;
    private int sliderId;
    /**
     * The last value taken from the scheme. It is kept apart from value so that dragging does not
     * make the next equal scheme value look new.
     */
    private float initialValue;
    private boolean wasDown;
    private boolean down;

    SliderElement(int id) {
        this.id = id;
    }

    boolean contains(PointF point) {
        return hitRect.contains(point.x, point.y);
    }

    public void prepare() {
        wasDown = down;
        down = false;
        previousValue = value;
    }

    /**
     * A change is reported when the pressed state flipped since prepare or when the value moved.
     * refresh repositions the handle before setDown picks its bitmap and the update is sent.
     */
    public boolean complete() {
        boolean changed = wasDown ^ down;
        if (!down) {
            lastTouchId = -1;
        }
        if (value != previousValue) {
            refresh();
            changed = true;
        }
        if (changed) {
            setDown(down);
            sendUpdate();
        }
        return changed;
    }

    /**
     * A touch outside the hit rect is still taken if it is the touch that last held the slider and
     * no touch has grabbed it yet this frame, so a drag can continue beyond the slider's area.
     */
    public boolean markTouch(int touchId, PointF point) {
        if (!contains(point) && (touchId != lastTouchId || down)) {
            return false;
        }
        down = true;
        moveToTouch(point);
        lastTouchId = touchId;
        return true;
    }

    public RectF getDirtyRect() {
        return hitRect;
    }

    public int getId() {
        return id;
    }

    public void draw(Canvas canvas) {
        backgroundElement.draw(canvas);
        handleElement.draw(canvas);
    }

    public RectF getBounds() {
        return hitRect;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getLastTouchId() {
        return lastTouchId;
    }

    /**
     * Sends a release if the slider is held when it is cleaned up.
     */
    public void cleanUp() {
        if (down) {
            down = false;
            sendUpdate();
        }
    }

    public void setSliderId(int sliderId) {
        this.sliderId = sliderId;
    }

    void setSliderHandler(SliderHandler sliderHandler) {
        this.sliderHandler = sliderHandler;
    }

    /**
     * Compared with the last scheme value, not the current one. A new value is sent at once,
     * without waiting for complete.
     */
    public void setValue(float value) {
        if (value != initialValue) {
            initialValue = value;
            this.value = value;
            sendUpdate();
        }
    }

    /**
     * While pressed, falls back to the up image when no down image is set.
     */
    private void setDown(boolean down) {
        this.down = down;
        if (this.down && downImage != null) {
            handleElement.setBitmap(downImage);
        } else {
            handleElement.setBitmap(upImage);
        }
    }

    void setBackgroundImage(Bitmap backgroundImage) {
        backgroundElement.setBitmap(backgroundImage);
    }

    void setSampleMode(SampleMode sampleMode) {
        handleElement.setSampleMode(sampleMode);
        backgroundElement.setSampleMode(sampleMode);
    }

    void setUpImage(Bitmap upImage) {
        this.upImage = upImage;
        if (!down) {
            handleElement.setBitmap(upImage);
        }
    }

    void setDownImage(Bitmap downImage) {
        this.downImage = downImage;
        if (down && this.downImage != null) {
            handleElement.setBitmap(downImage);
        }
    }

    void setBackgroundRect(RectF backgroundRect) {
        this.backgroundRect.set(backgroundRect);
        backgroundElement.setBounds(this.backgroundRect);
    }

    void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    void setHandleSize(float handleWidth, float handleHeight) {
        this.handleWidth = handleWidth;
        this.handleHeight = handleHeight;
    }

    /**
     * The handle moves along the chosen axis by value times the free range and is centred on the
     * other axis. Horizontally, a background 200 wide, a handle 40 wide and a value of 0.5 put the
     * handle's left edge 80 in. The hit rect covers both the background and the handle.
     */
    void refresh() {
        float backgroundWidth = backgroundRect.width();
        float backgroundHeight = backgroundRect.height();
        float xRange = backgroundWidth - handleWidth;
        float yRange = backgroundHeight - handleHeight;
        if (horizontal) {
            handleRect.left = backgroundRect.left + xRange * value;
            handleRect.top = backgroundRect.top + yRange * 0.5f;
        } else {
            handleRect.left = backgroundRect.left + xRange * 0.5f;
            handleRect.top = backgroundRect.top + yRange * value;
        }
        handleRect.right = handleRect.left + handleWidth;
        handleRect.bottom = handleRect.top + handleHeight;
        handleElement.setBounds(handleRect);
        hitRect.set(backgroundRect);
        hitRect.union(handleRect);
    }

    /**
     * The inverse of refresh: picks the value that centres the handle on the touch, then clamps it
     * to 0..1. With the same sizes, a touch 100 from the left edge gives (100 - 20) / 160 = 0.5.
     */
    private void moveToTouch(PointF point) {
        float value;
        if(horizontal) {
            float xRange = backgroundRect.width() - handleWidth;
            value = (point.x - backgroundRect.left - handleWidth * 0.5f) / xRange;
        } else {
            float yRange = backgroundRect.height() - handleHeight;
            value = (point.y - backgroundRect.top - handleHeight * 0.5f) / yRange;

        }
        this.value = Math.min(1, Math.max(0, value));
    }

    private void sendUpdate() {
        if(sliderHandler != null) {
            sliderHandler.onSliderChanged(value, down, sliderId);
        }
    }
}
