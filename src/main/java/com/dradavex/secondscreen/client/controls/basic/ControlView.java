/*
 * Renders a set of control elements laid out in a unit square and fits that square into the view,
 * rotating it 90 degrees when the orientations differ. It also routes multi-touch input to
 * buttons, d-pads and sliders. onLayout builds the render matrices and their inverses.
 * onTouchEvent maps pointers into unit space, tracks them by pointer id, updates touch handlers
 * and sliders, and invalidates only the area that changed. Element lists are rebuilt with
 * prepareForUpdate, then the add methods, then completeUpdate, so elements kept across an update
 * keep their touch state and dropped ones are cleaned up.
 */
package com.dradavex.secondscreen.client.controls.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradavex.secondscreen.client.session.OnTransformedTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Control view
 */
public class ControlView extends View {
    /**
     * Reused by updateButtons and returned to its caller, so its contents are valid only until the
     * next update.
     */
    private final RectF dirtyRect = new RectF();

    // Touches
    private final Matrix mScaleMatrix = new Matrix();
    private final Matrix mRotateMatrix = new Matrix();
    /**
     * Holds the inverse of the rotation only; getTransformedPoint pairs it with mInvScale to reach
     * unit space.
     */
    private final Matrix mInvRotateScale = new Matrix();
    private final Matrix mInvScale = new Matrix();
    /**
     * Maps view pixels to target-size coordinates rather than unit space; it is handed to the
     * transformed-touch listener.
     */
    private final Matrix mTouchMatrix = new Matrix();

    private ControlInputHandler mInputHandler;
    private OnTransformedTouchListener mTransformedTouchListener;

    private final List<ControlElement> mControls = new ArrayList<>();
    private final List<ControlElement> mPreviousControls = new ArrayList<>();
    private final List<TouchHandler> mTouchHandlers = new ArrayList<>();
    private final List<SliderElement> mSliders = new ArrayList<>();
    /**
     * Touch positions in unit space, keyed by pointer id rather than pointer index, because
     * indices shift when other fingers lift.
     */
    private final SparseArray<PointF> mTouchPositions = new SparseArray<>();
    /**
     * setTargetSize does not rebuild the matrices; they change only on the next changed layout.
     */
    private final Point mTargetSize = new Point();

    // Object pool for simple transformations
    private final float[] mTempPoint = new float[2];

    public ControlView(@NonNull Context context) {
        super(context);

        setClickable(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Float division: 1280x720 gives about 1.78, and a zero height yields infinity or NaN rather
     * than an exception.
     */
    float getAspectRatio() {
        return ((float) mTargetSize.x) / ((float) mTargetSize.y);
    }

    @Override
    public void draw(@NonNull Canvas c) {
        c.save();

        // Populate transformation matrices
        c.concat(mRotateMatrix);
        // Rotation is concatenated first, so it applies last. Unit coordinates are scaled to
        // pixels and offset to the centre, then rotated.
        c.concat(mScaleMatrix);

        // Crop to region
        c.clipRect(0, 0, 1, 1);

        // Flush to color
        c.drawColor(Color.WHITE, PorterDuff.Mode.SRC);

        // Render all controls
        for (ControlElement control : mControls) {
            // Hidden elements stay in mControls and are only skipped here.
            if (!control.isHidden()) {
                control.draw(c);
            }
        }

        c.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            float newWidth = right - left;
            float newHeight = bottom - top;

            // If not the same orientation as target size
            boolean rotate = (newWidth > newHeight) ^ (mTargetSize.x > mTargetSize.y);

            // Reset rotation
            mRotateMatrix.reset();

            // Calculate scale
            float scale;

            // In the rotated frame the view's height plays the role of the width, so the fit
            // compares height with the target width.
            if (rotate) {
                // Rotate and scale
                float px = newHeight / 2f;
                float py = newWidth / 2f;
                final float offY = px - py;
                final float offX = px - py;
                mRotateMatrix.preRotate(90f, px, py);
                mRotateMatrix.preTranslate(offX, offY);

                scale = Math.min(newHeight / mTargetSize.x, newWidth / mTargetSize.y);
            } else {
                // Example: a 1000x500 view with a 1280x720 target gives scale = min(0.78125,
                // 0.694) = 0.694. Then diffX = 1000 - 888.9 = 111.1 and diffY = 0, which centres
                // the content with about 56 px on each side.
                scale = Math.min(newWidth / mTargetSize.x, newHeight / mTargetSize.y);
            }

            // Calculate inverse rotation matrix
            mRotateMatrix.invert(mInvRotateScale);

            // Get render space after scale, in the rotated frame
            float diffX = (rotate ? newHeight : newWidth) - mTargetSize.x * scale;
            float diffY = (rotate ? newWidth : newHeight) - mTargetSize.y * scale;

            // Create scale matrix for rendering
            mScaleMatrix.setScale(scale * mTargetSize.x, scale * mTargetSize.y);
            // Scaling by scale times the target size sends the unit square straight to pixels; the
            // half-difference translation centres it.
            mScaleMatrix.postTranslate(0.5f * diffX, 0.5f * diffY);

            // Calculate inverse scale matrix for touch handling
            mScaleMatrix.invert(mInvScale);

            // Create touch matrix from inverse rotation matrix
            mTouchMatrix.set(mInvRotateScale);
            // Undoes the centring and the scale while leaving target-size units.
            mTouchMatrix.postTranslate(-0.5f * diffX, -0.5f * diffY);
            mTouchMatrix.postScale(1 / scale, 1 / scale);
        }
    }

    @NonNull
    private PointF getOrCreatePoint(int index) {
        final PointF point = mTouchPositions.get(index);

        // A move can report a pointer whose down was never seen, so a point is created on demand.
        return point == null ? createPoint(index) : point;
    }

    @NonNull
    private PointF createPoint(int index) {
        final PointF point = new PointF();
        mTouchPositions.put(index, point);

        return point;
    }

    private void updateTouchPositions(@NonNull MotionEvent event) {
        int count = event.getPointerCount();
        int maskedAction = event.getActionMasked();
        int actionIndex = event.getActionIndex();

        // Down actions use the action index for the new pointer, up removes only the lifted
        // pointer, and cancel drops all pointers. Every other action refreshes all pointers. Case
        // order does not affect matching, so ACTION_CANCEL is still reached by its own label.
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Create a new point
                PointF point = createPoint(event.getPointerId(actionIndex));
                // Initialise the point to the current location
                getTransformedPoint(event, point, actionIndex);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Remove point
                int pointerId = event.getPointerId(actionIndex);
                // Once the pointer is gone, updateButtons finds no touch over whatever it held and
                // releases it.
                mTouchPositions.remove(pointerId);
                break;
            default:
                for (int i = 0; i < count; i++) {
                    // Get the PointF for the index, creating if required
                    point = getOrCreatePoint(event.getPointerId(i));
                    getTransformedPoint(event, point, i);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchPositions.clear();
                break;
        }
    }

    private void getTransformedPoint(@NonNull MotionEvent event, @NonNull PointF point, int index) {
        // Transform the event point back into view space
        mTempPoint[0] = event.getX(index);
        mTempPoint[1] = event.getY(index);
        // Example, continuing 544: x = 500 maps to (500 - 55.6) / 888.9 = 0.5 in unit space.
        mInvRotateScale.mapPoints(mTempPoint);
        mInvScale.mapPoints(mTempPoint);

        // Copy it to the PointF world
        point.x = mTempPoint[0];
        point.y = mTempPoint[1];
    }

    /**
     * Returns the first tracked touch inside the button, in ascending pointer-id order. It returns
     * null when the button is hidden or untouched, and a null makes markTouch release it.
     */
    @Nullable
    private PointF findTouchOverButton(TouchHandler button) {
        // If this button isn't hidden
        if (!button.isHidden()) {
            // Loop through the touch positions
            final int size = mTouchPositions.size();

            for (int i = 0; i < size; i++) {
                // Grab it's position
                PointF pos = mTouchPositions.valueAt(i);
                // If it hits the button, return the position
                if (button.contains(pos)) {
                    return pos;
                }
            }
        }

        return null;
    }

    private void updateSliders(@NonNull RectF dirtyRect) {
        // Prepare all sliders
        for (SliderElement slider : mSliders) {
            // prepare and complete bracket one pass in which every current touch is offered to the
            // sliders.
            slider.prepare();
        }

        // Get current touch positions
        final int size = mTouchPositions.size();

        // For each sparse touch position
        for (int i = 0; i < size; i++) {
            sliderForTouch(mTouchPositions.keyAt(i), mTouchPositions.valueAt(i));
        }

        // Finish
        for (SliderElement slider : mSliders) {
            // If updates occurred
            if (slider.complete()) {
                // Union the dirty rect with the drawn elements bounds
                dirtyRect.union(slider.getDirtyRect());
            }
        }
    }

    /**
     * Two passes: the first offers the touch only to visible sliders not last touched by this
     * pointer, the second to all visible sliders. The first markTouch that returns true claims the
     * touch, so a pointer drives at most one slider per event.
     */
    private void sliderForTouch(int pointerId, PointF position) {
        // First try the sliders whose last touch was not this pointer
        for (SliderElement slider : mSliders) {
            // If visible and not last touched by this pointer
            if (!slider.isHidden() && slider.getLastTouchId() != pointerId) {
                // Try to mark as touched
                if (slider.markTouch(pointerId, position)) {
                    // If touching, terminate
                    return;
                }
            }
        }

        for (SliderElement slider : mSliders) {
            if (!slider.isHidden()) {
                if (slider.markTouch(pointerId, position)) {
                    return;
                }
            }
        }
    }

    @NonNull
    private RectF updateButtons() {
        dirtyRect.setEmpty();

        // Every handler is updated on each event, even with no touches, so a finger sliding off a
        // button releases it.
        for (TouchHandler h : mTouchHandlers) {
            if (h.markTouch(findTouchOverButton(h))) {
                // Button press state has changed
                dirtyRect.union(h.getDirtyRect());
            }
        }

        // Sliders add their own changed areas to the same rect.
        updateSliders(dirtyRect);

        return dirtyRect;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (mTransformedTouchListener != null) {
            mTransformedTouchListener.onTransformedTouch(event, mTouchMatrix, mTargetSize);
        }

        updateTouchPositions(event);

        // Update button in loop
        RectF dirtyRect = updateButtons();

        // The dirty rect is in unit space; scale then rotation turn it into view pixels. The +1
        // covers the right and bottom edges that the int casts truncate.
        if (!dirtyRect.isEmpty()) {
            // Map dirty rect back to view space
            mScaleMatrix.mapRect(dirtyRect);
            mRotateMatrix.mapRect(dirtyRect);

            this.invalidate(
                    (int) dirtyRect.left,
                    (int) dirtyRect.top,
                    (int) dirtyRect.right + 1,
                    (int) dirtyRect.bottom + 1
            );
        }

        // Keeps the standard click handling that setClickable(true) enabled.
        return super.onTouchEvent(event);
    }

    void addImage(@NonNull ImageElement control) {
        this.mControls.add(control);
        // Removal keeps completeUpdate from cleaning up an element that is being reused.
        this.mPreviousControls.remove(control);
    }

    void addText(@NonNull TextElement control) {
        this.mControls.add(control);
        this.mPreviousControls.remove(control);
    }

    void addButton(@NonNull ButtonElement control) {
        // Add input handler
        control.inputHandler = this.mInputHandler;

        this.mControls.add(control);
        this.mTouchHandlers.add(control);

        // Prevent cleanup from stopping touch
        this.mPreviousControls.remove(control);
    }

    void addDpad(@NonNull DpadElement dpad) {
        this.mControls.add(dpad);
        this.mTouchHandlers.add(dpad);

        // Prevent cleanup from stopping touch
        this.mPreviousControls.remove(dpad);
    }

    void addSlider(@NonNull SliderElement slider) {
        this.mControls.add(slider);
        // Sliders are tracked apart from mTouchHandlers and updated only through updateSliders.
        this.mSliders.add(slider);
        // Prevent cleanup from stopping touch
        this.mPreviousControls.remove(slider);
    }

    void setTargetSize(int width, int height) {
        mTargetSize.x = width;
        mTargetSize.y = height;
    }

    public void setInputHandler(@NonNull ControlInputHandler handler) {
        this.mInputHandler = handler;
    }

    void prepareForUpdate() {
        // Moves the current elements aside so the caller can fetch them with
        // getPreviousControlWithId and add them again. Anything not re-added gets cleanUp in
        // completeUpdate.
        this.mPreviousControls.clear();
        this.mPreviousControls.addAll(mControls);

        this.mControls.clear();
        this.mSliders.clear();
        this.mTouchHandlers.clear();
    }

    void completeUpdate() {
        // Clean up removed elements
        for (ControlElement element : mPreviousControls) {
            element.cleanUp();
        }

        this.mPreviousControls.clear();

        // Button state hidden etc
        updateButtons();

        invalidate();
    }

    public void cleanUp() {
        // Both lists are cleaned, which also covers a call made between prepareForUpdate and
        // completeUpdate. Tracked touch positions are kept.
        for (ControlElement element : mPreviousControls) {
            element.cleanUp();
        }
        for (ControlElement element : mControls) {
            element.cleanUp();
        }

        this.mPreviousControls.clear();
        this.mControls.clear();
        this.mTouchHandlers.clear();
        this.mSliders.clear();
    }

    @Nullable
    ControlElement getPreviousControlWithId(int id) {
        // Linear search that returns the first match. mPreviousControls is empty outside a
        // prepareForUpdate–completeUpdate span, so this returns null there.
        for (ControlElement previousControl : mPreviousControls) {
            if (previousControl.getId() == id) {
                return previousControl;
            }
        }

        return null;
    }

    public void setTransformedTouchListener(OnTransformedTouchListener listener) {
        // The listener receives the raw event before the view updates its own touch state.
        this.mTransformedTouchListener = listener;
    }
}
