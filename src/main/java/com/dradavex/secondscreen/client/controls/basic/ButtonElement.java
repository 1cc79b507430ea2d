/*
 * A touchable button that draws one of two image elements depending on its pressed state and
 * reports press and release transitions, by function name, to a ControlInputHandler. The owning
 * view calls markTouch with the touch point over the button, or null. setDown turns that into a
 * state change, notifies the handler only on a transition, and returns whether a redraw is needed.
 * Bounds, sample mode and bitmaps go to both images so that switching state keeps them aligned.
 */
package com.dradavex.secondscreen.client.controls.basic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradavex.secondscreen.client.controls.parser.SampleMode;

class ButtonElement implements ControlElement, TouchHandler {
    private final int id;
    private boolean isHidden = false;
    /**
     * Touch area, kept separate from the drawn bounds: setBounds leaves it alone, and callers edit
     * it through getHitRect.
     */
    private final RectF hitRect = new RectF();
    private String functionName;

    private final ImageElement upElement;
    private final ImageElement downElement;
    /**
     * Set by ControlView.addButton. It must be non-null before any state change, or before a
     * rename while the button is held.
     */
    ControlInputHandler inputHandler;

    private boolean isDown;

    ButtonElement(int id, @NonNull ImageElement upElement, @NonNull ImageElement downElement) {
        this.id = id;
        this.upElement = upElement;
        this.downElement = downElement;
    }

    @Override
    public boolean contains(@NonNull PointF position) {
        return this.hitRect.contains(position.x, position.y);
    }

    @NonNull
    RectF getHitRect() {
        return this.hitRect;
    }

    @Override
    public void draw(Canvas c) {
        currentElement().draw(c);
    }

    @NonNull
    private ControlElement currentElement() {
        return isDown ? downElement : upElement;
    }

    @Override
    @NonNull
    public RectF getBounds() {
        return currentElement().getBounds();
    }

    @Override
    public boolean markTouch(@Nullable PointF touch) {
        return setDown(touch != null);
    }

    /**
     * Returns true only when the state flips. For example, markTouch(point) while up calls
     * handleButtonDown and returns true; a second markTouch(point) returns false.
     */
    private boolean setDown(boolean down) {
        boolean changed = false;

        if (down != this.isDown) {
            this.isDown = down;

            if (this.isDown) {
                inputHandler.handleButtonDown(functionName);
            } else {
                inputHandler.handleButtonUp(functionName);
            }

            changed = true;
        }

        return changed;
    }

    void reset() {
        setDown(false);
    }

    @Override
    public boolean isHidden() {
        return this.isHidden;
    }

    public void setHidden(boolean hidden) {
        this.isHidden = hidden;
    }

    @Override
    @NonNull
    public RectF getDirtyRect() {
        return getBounds();
    }

    @Override
    public int getId() {
        return this.id;
    }

    public void setBounds(@NonNull RectF bounds) {
        upElement.setBounds(bounds);
        downElement.setBounds(bounds);
    }

    void setSampleMode(@NonNull SampleMode sampleMode) {
        upElement.setSampleMode(sampleMode);
        downElement.setSampleMode(sampleMode);
    }

    /**
     * A rename while held sends up for the old name and then down for the new one, so the old
     * function is not left pressed.
     */
    public void setFunctionName(@Nullable String functionName) {
        // If changed
        if (functionName == null && this.functionName != null ||
                functionName != null && !functionName.equals(this.functionName)) {
            // If down, simulate release of button under the old function name
            if (this.isDown) {
                inputHandler.handleButtonUp(this.functionName);
                // Then press the new function
                inputHandler.handleButtonDown(functionName);
            }

            this.functionName = functionName;
        }
    }

    void setUpBitmap(@NonNull Bitmap bitmap) {
        upElement.setBitmap(bitmap);
    }

    void setDownBitmap(@NonNull Bitmap bitmap) {
        downElement.setBitmap(bitmap);
    }

    /**
     * Releasing here makes a removed button send its up event.
     */
    @Override
    public void cleanUp() {
        reset();
    }

}
