package com.dradavex.secondscreen.client.controls.basic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

/**
 * The {@code BasicControlScheme} element for text.
 * <p/>
 * Draws a single line of text with its baseline at the bottom left corner of
 * its bounds.
 */
class TextElement implements ControlElement {

    private final int id;
    private final Paint paint = new Paint();
    private RectF bounds;
    private boolean hidden;
    private String text;

    TextElement(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void draw(Canvas canvas) {

        // Releases up to API 15 draw the text directly at its set size and position; later ones
        // take the scaled path below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            canvas.drawText(text, bounds.left, bounds.bottom, paint);
        } else {
            // draw the text 1000 times larger on a canvas scaled down by the
            // same factor, restoring the original text size afterwards
            float ts = paint.getTextSize();
            canvas.save();
            canvas.scale(.001f, .001f);
            paint.setTextSize(ts * 1000f);
            // Coordinates are multiplied by 1000 so they land back on the bounds after the 0.001
            // scale, e.g. left 0.2 becomes 200 and draws at 0.2.
            canvas.drawText(text, bounds.left * 1000f, bounds.bottom * 1000f,
                    paint);
            canvas.restore();
            // The Paint persists between draws, so without this reset the text size would grow
            // 1000 times on every frame.
            paint.setTextSize(ts);
        }
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void cleanUp() {

    }

    void setText(String text) {
        this.text = text;
    }

    void setColor(int color) {
        paint.setColor(color);
    }

    void setTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    void setAspectRatio(float ratio) {
        // Horizontal text scale is the inverse of the ratio, e.g. ratio 2 gives 0.5.
        paint.setTextScaleX(1f / ratio);
    }

}
