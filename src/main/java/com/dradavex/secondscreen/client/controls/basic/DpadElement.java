/*
 * Treats a rectangular pad as a 3x3 grid of directions. A touch becomes an angle around the pad's
 * centre and maps to one of nine sectors; a touch inside the dead zone, or no touch, gives the
 * centre sector. A sector change swaps the drawn bitmap for the matching ImageSpec entry and
 * reports a direction pair to the DpadHandler. While following is on, a touch beyond the pad's
 * radius drags the pad toward it, kept inside the hit rect. The bounds, centre and dead zone are
 * derived together in setBounds.
 */
package com.dradavex.secondscreen.client.controls.basic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dradavex.secondscreen.client.channel.DpadHandler;
import com.dradavex.secondscreen.client.controls.parser.SampleMode;

class DpadElement implements ControlElement, TouchHandler {

    // 16 angular segments; the extra last entry covers an angle of exactly +pi
    private static final int[] ANGLE_TO_SECTOR = {
                    3, 6, 6, 7, 7, 8, 8,
            5, 5,
            2, 2, 1, 1,
            0, 0,
    3, 3
    };

    /**
     * The middle of the grid, named "inactive" in SECTOR_NAMES; notifyHandler turns it into the
     * direction (0, 0).
     */
    private static final int DEFAULT_SECTOR = 4;

    private static final int SECTOR_COUNT = 9;
    private static final Paint sCenterPaint = new Paint();
    private static final Paint sDeadZonePaint = new Paint();
    private static final Paint sHitRectPaint = new Paint();
    private final ImageElement imageElement = new ImageElement();

    private ImageSpec imageSpec;
    private int currentSector = DEFAULT_SECTOR;
    private final RectF baseBounds = new RectF();
    private final RectF hitRect = new RectF();
    private final RectF centerRect = new RectF();
    private final RectF deadZone = new RectF();
    private final RectF dirtyRect = new RectF();
    private float deadZoneRadius;
    private float aspectRatio = 1;
    private DpadHandler handler;
    private boolean followTouch = true;
    private final PointF center = new PointF();
    private final PointF offset = new PointF();

    static {
        sCenterPaint.setColor(0xFF0000FF);
        sCenterPaint.setStyle(Paint.Style.STROKE);
        sDeadZonePaint.setColor(0xFF00FF00);
        sDeadZonePaint.setStyle(Paint.Style.STROKE);
        sHitRectPaint.setColor(0xFFFF0000);
        sHitRectPaint.setStyle(Paint.Style.STROKE);
    }

    DpadElement(int id) {
        imageElement.setId(id);
    }

    public int getId() {
        return imageElement.getId();
    }

    public void draw(Canvas canvas) {
        imageElement.draw(canvas);
    }

    public RectF getBounds() {
        return imageElement.getBounds();
    }

    /**
     * The stored radius is a fraction of half the width: a width of 120 and a radius of 0.5 give
     * 30 pixels.
     */
    private float deadZoneRadius() {
        return getBounds().width() * deadZoneRadius * 0.5f;
    }

    /**
     * Shrinks the rect about its centre to scale times its size: a 90-wide rect at scale 1/3 is
     * inset 30 on each side, leaving 30.
     */
    private static void scaleRect(RectF rect, float scale) {
        rect.inset(rect.width() * (1 - scale) / 2, rect.height() * (1 - scale) / 2);
    }

    /**
     * Given the same base bounds again, the current and possibly dragged bounds are kept, but the
     * derived rects are recomputed so a new dead zone radius still takes effect. Different base
     * bounds move the pad back to them.
     */
    public void setBaseBounds(RectF baseBounds) {
        if (!this.baseBounds.equals(baseBounds)) {
            this.baseBounds.set(baseBounds);
            setBounds(baseBounds);
        } else {
            setBounds(getBounds());
        }
    }

    private void setBounds(RectF rect) {
        imageElement.setBounds(rect);
        centerRect.set(rect);
        deadZone.set(rect);
        scaleRect(centerRect, 1.0f/3);
        scaleRect(deadZone, deadZoneRadius);
        center.set(rect.centerX(), rect.centerY());
    }

    public boolean isHidden() {
        return imageElement.isHidden();
    }

    public void setHidden(boolean hidden) {
        imageElement.setHidden(hidden);
    }

    void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void cleanUp() {
        imageElement.cleanUp();
        setSector(DEFAULT_SECTOR);
    }

    /**
     * Must come before any sector change, because refreshImage reads the spec without a null
     * check.
     */
    public void setImageSpec(ImageSpec imageSpec) {
        this.imageSpec = imageSpec;
        imageElement.setBitmap(imageSpec.getImage(currentSector));
    }

    public boolean contains(PointF point) {
        return hitRect.contains(point.x, point.y);
    }

    RectF getHitRect() {
        return hitRect;
    }

    public RectF getDirtyRect() {
        return dirtyRect;
    }

    /**
     * The y offset is stretched by the aspect ratio so that distance and angle use equal units on
     * both axes. atan2 gets the negated y because screen y grows downward. Shifting the angle by
     * pi gives 0..2pi, which in pi/8 slices gives an index from 0 to 16. A touch straight to the
     * right gives angle 0 and index 8; one straight above gives pi/2 and index 12.
     */
    private int calculateRadialSector(PointF point) {
        offset.set(point.x - center.x, point.y - center.y);
        offset.y *= aspectRatio;
        int direction;
        if (offset.length() < deadZoneRadius()) {
            direction = DEFAULT_SECTOR;
        } else {
            double angle = Math.atan2(-offset.y, offset.x);
            double segments = 2 * Math.PI / 16;
            int index = (int) ((angle + Math.PI) /  segments);
            direction = ANGLE_TO_SECTOR[index];
        }
        return direction;
    }

    private int sectorUnderPoint(PointF point) {
        return (point == null) ? DEFAULT_SECTOR : calculateRadialSector(point);
    }

    void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    private float visualRadius() {
        return getBounds().width() / 2;
    }

    /**
     * Moves the rect, without resizing it, back inside the hit rect on each axis. If the rect is
     * larger than the hit rect on an axis, only its left or top edge is aligned.
     */
    private void clampToHitRect(RectF rect) {
        if (rect.left < hitRect.left) {
            rect.offset(hitRect.left - rect.left, 0);
        } else if (rect.right > hitRect.right) {
            rect.offset(hitRect.right - rect.right, 0);
        }
        if (rect.top < hitRect.top) {
            rect.offset(0, hitRect.top - rect.top);
        } else if (rect.bottom > hitRect.bottom) {
            rect.offset(0, hitRect.bottom - rect.bottom);
        }
    }

    /**
     * When the touch lies farther than half the pad's width from the centre, the pad shifts along
     * the touch direction by the excess distance, with the y part divided by the aspect ratio to
     * undo the earlier stretch. With a ratio of 1, a radius of 50 and a touch 80 to the right give
     * a scale of 30/80, so the pad moves 30 right and its edge meets the touch. The image's bounds
     * rect is offset in place and then passed back through setBounds to update the centre and dead
     * zone.
     */
    private boolean moveToTouch(PointF point) {
        boolean changed = false;
        if (point != null) {
            offset.set(point.x - center.x, point.y - center.y);
            offset.y *= aspectRatio;
            float visualRadius = visualRadius();
            float length = offset.length();
            if (length > visualRadius) {
                float scale = (length - visualRadius) / length;
                offset.x *= scale;
                offset.y *= scale / aspectRatio;
                RectF bounds = imageElement.getBounds();
                bounds.offset(offset.x, offset.y);
                clampToHitRect(bounds);
                setBounds(bounds);
                dirtyRect.union(bounds);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * dirtyRect is set to the bounds before any move, and moveToTouch adds the moved bounds, so
     * the redraw covers both the old and new places. A null touch returns to the centre sector but
     * leaves a dragged pad where it is.
     */
    public boolean markTouch(PointF touch) {
        boolean changed = setSector(sectorUnderPoint(touch));
        dirtyRect.set(getBounds());
        if(followTouch) {
            changed |= moveToTouch(touch);
        }
        return changed;
    }

    void setDeadZoneRadius(float deadZoneRadius) {
        this.deadZoneRadius = deadZoneRadius;
    }

    void setHandler(DpadHandler handler) {
        this.handler = handler;
    }

    void setSampleMode(SampleMode sampleMode) {
        imageElement.setSampleMode(sampleMode);
    }

    /**
     * The image and handler are touched only on a real change, so a touch that stays in one sector
     * sends nothing more.
     */
    private boolean setSector(int sector) {
        boolean changed = false;
        if (sector != currentSector) {
            currentSector = sector;
            refreshImage();
            notifyHandler();
            changed = true;
        }
        return changed;
    }

    /**
     * Sectors are numbered row by row across the grid, so dx is the column minus 1 and dy is the
     * row minus 1. Sector 0 gives (-1, -1) and sector 7 gives (0, 1), with y positive downward as
     * SECTOR_NAMES shows.
     */
    private void notifyHandler() {
        if (handler != null) {
            int dx = (currentSector % 3) - 1;
            int dy = (currentSector / 3) - 1;
            handler.onDpadChanged(dx, dy);
        }
    }

    private void refreshImage() {
        imageElement.setBitmap(imageSpec.getImage(currentSector));
    }

    static class ImageSpec {
        static final String[] SECTOR_NAMES = {"left_up", "up", "right_up", "left", "inactive", "right", "left_down", "down", "right_down"};
        private final Bitmap[] bitmaps = new Bitmap[SECTOR_COUNT];

        void setImage(int index, Bitmap bitmap) {
            bitmaps[index] = bitmap;
        }

        Bitmap getImage(int index) {
            return bitmaps[index];
        }
    }
}
