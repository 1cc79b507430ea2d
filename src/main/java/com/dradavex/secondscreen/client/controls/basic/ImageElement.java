/*
 * Draws one bitmap stretched to fill its bounds through a cached matrix, using a filtered or
 * unfiltered paint chosen by sample mode.
 */
package com.dradavex.secondscreen.client.controls.basic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dradavex.secondscreen.client.controls.parser.SampleMode;

class ImageElement implements ControlElement {

    private static final Paint sLinearPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private static final Paint sNearestPaint = new Paint();

    private int id;
    private RectF bounds;
    private boolean isHidden;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private Paint paint;

    public ImageElement() {

    }

    public ImageElement(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.save();
            canvas.concat(matrix);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }
    }

    void setBitmap(Bitmap bitmap) {
        if (bitmap != this.bitmap) {
            this.bitmap = bitmap;
            updateMatrix();
        }
    }

    /**
     * The matrix is rebuilt only once both the bitmap and the bounds are set. FILL scales x and y
     * separately, so a 32x16 bitmap in a 64x64 rect is scaled by 2 and by 4.
     */
    private void updateMatrix() {
        if (bitmap != null && bounds != null) {
            RectF targetRect =
                    new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.setRectToRect(targetRect, bounds, Matrix.ScaleToFit.FILL);
        }
    }

    /**
     * Until this is called the paint is null, which Canvas.drawBitmap accepts.
     */
    void setSampleMode(SampleMode sampleMode) {
        paint = (sampleMode == SampleMode.BILINEAR) ? sLinearPaint : sNearestPaint;
    }

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setHidden(boolean hidden) {
        isHidden = hidden;
    }

    public RectF getBounds() {
        return bounds;
    }

    /**
     * The rect is kept by reference; changing it in place later does not update the matrix until
     * setBounds is called again.
     */
    public void setBounds(RectF bounds) {
        this.bounds = bounds;
        updateMatrix();
    }

    public void cleanUp() {

    }
}
