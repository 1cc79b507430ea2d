/*
 * Gives two ways to show an image as a circle. displayImage loads a URL through Glide with
 * CircleTransformation applied. displayImageforBitmap crops a bitmap already in memory. Both paths
 * go through circle().
 */
package com.lorritix.pianostave.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Loads images through Glide cropped to a circle (the centre square of the image). A resource id
 * above 0 is used as both the placeholder and the error image; 0 means neither.
 */
public class BitmapLoaderCircle implements BitmapLoader {

    /**
     * Made with Glide.with(context), so requests follow that context's lifecycle.
     */
    private RequestManager requestManager;

    private CircleTransformation circleTransformation;

    private int resource;

    public BitmapLoaderCircle(Context context, int resource) {
        this.requestManager = Glide.with(context);
        this.circleTransformation = new CircleTransformation(context);
        this.resource = resource;
    }

    @Override
    public void displayImage(String imageUrl, ImageView imageView) {
        // asBitmap is needed so the BitmapTransformation can apply to the decoded image.
        BitmapTypeRequest<String> request = requestManager.load(imageUrl).asBitmap();
        request.transform(circleTransformation);
        if (resource > 0) {
            request.placeholder(resource).error(resource);
        }
        request.into(imageView);
    }

    public void displayImageforBitmap(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(circle(bitmap));
    }

    private static Bitmap circle(Bitmap source) {
        // Takes the centred square of the shorter side. A 400x300 source gives size 300, x offset
        // 50 and y offset 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the square's pixels. Drawing a circle of radius size/2 at the centre
        // leaves the corners of the fresh ARGB_8888 bitmap transparent.
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    private static class CircleTransformation extends BitmapTransformation {

        CircleTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The pool and the requested size are not used. The output is always a square as wide
            // as the source's shorter side.
            return circle(toTransform);
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key of transformed images, so it must change if
            // circle's output changes.
            return "BitmapLoaderCircle.circle";
        }
    }
}
