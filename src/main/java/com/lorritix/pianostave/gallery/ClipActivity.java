package com.lorritix.pianostave.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;

import java.io.ByteArrayOutputStream;

/**
 * Clips a square out of the image at the "imagePath" extra. The clip area is a square as wide as
 * the screen; the image is dragged and pinched inside it. "使用" returns what the square shows as
 * JPEG bytes in the "bitmap" extra.
 */
public class ClipActivity extends Activity {

    private ImageView clipView;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        int side = getResources().getDisplayMetrics().widthPixels;
        clipView = (ImageView) findViewById(R.id.id_clipImageLayout);
        clipView.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        bitmap = decode(getIntent().getStringExtra("imagePath"), side);
        // Starts scaled so the image just covers the square, centred.
        float scale = Math.max((float) side / bitmap.getWidth(), (float) side / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((side - bitmap.getWidth() * scale) / 2, (side - bitmap.getHeight() * scale) / 2);
        clipView.setScaleType(ImageView.ScaleType.MATRIX);
        clipView.setImageBitmap(bitmap);
        clipView.setImageMatrix(matrix);

        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                clipView.setImageMatrix(matrix);
                return true;
            }
        });
        clipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                // Only a one-finger move drags; the start point is reset whenever a finger comes
                // or goes, so a pinch does not make the image jump.
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    clipView.setImageMatrix(matrix);
                }
                int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                return true;
            }
        });
        findViewById(R.id.useBitmap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip();
            }
        });
    }

    /**
     * Decodes at the largest power-of-two reduction that keeps the shorter side at least side
     * pixels.
     */
    private Bitmap decode(String path, int side) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= side) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void clip() {
        Bitmap clipped = Bitmap.createBitmap(clipView.getWidth(), clipView.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(clipped).drawBitmap(bitmap, matrix, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Intent intent = new Intent();
        intent.putExtra("bitmap", out.toByteArray());
        setResult(RESULT_OK, intent);
        finish();
    }
}
