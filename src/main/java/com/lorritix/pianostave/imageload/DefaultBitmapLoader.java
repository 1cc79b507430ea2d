/*
 * Shows URL images in ImageViews through Glide, using either a given RequestManager or one
 * obtained with Glide.with(context). Each call sizes the request to the view and turns off
 * animation for CircleImageView. Other views get a zero-length cross-fade. The resource is applied
 * as placeholder and error drawable only when it is above zero.
 */
package com.lorritix.pianostave.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.lorritix.pianostave.views.CircleImageView;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class DefaultBitmapLoader implements BitmapLoader {

    protected RequestManager requestManager;

    /**
     * Drawable resource used as placeholder and error image; 0 means none.
     */
    protected int resource;

    public DefaultBitmapLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
        this.resource = 0;
    }

    public DefaultBitmapLoader(RequestManager requestManager, int resource) {
        this.requestManager = requestManager;
        this.resource = resource;
    }

    public DefaultBitmapLoader(Context context) {
        this(context, 0);
    }

    public DefaultBitmapLoader(Context context, int resource) {
        this.requestManager = Glide.with(context);
        this.resource = resource;
    }

    /**
     * Replaces the placeholder and error resource for later displayImage calls; no size is
     * changed.
     */
    public void setBitmapSizeBy(int resource) {
        if (this.resource != resource) {
            this.resource = resource;
        }
    }

    @Override
    public void displayImage(String imageUrl, ImageView imageView) {
        if (imageView != null) {
            DrawableTypeRequest<String> drawableTypeRequest = requestManager.load(imageUrl);
            int imageViewWidth = imageView.getWidth();
            int imageViewHeight = imageView.getHeight();
            // Layout params are used only when both measured sizes are unset, as happens before
            // the view's first layout.
            if (imageViewWidth <= 0 && imageViewHeight <= 0) {
                if (imageView.getLayoutParams() != null) {
                    imageViewWidth = imageView.getLayoutParams().width;
                    imageViewHeight = imageView.getLayoutParams().height;
                }
            }
            if (imageView instanceof CircleImageView) {
                drawableTypeRequest.dontAnimate();/*禁止动画*/
            } else {
                drawableTypeRequest.crossFade(0);
            }
            if (resource > 0) {
                drawableTypeRequest.placeholder(resource).error(resource);
            }
            // The override applies only to positive sizes: params of 120 by 120 give override(120,
            // 120), while a MATCH_PARENT or WRAP_CONTENT side is negative and skips the override.
            if (imageViewWidth > 0 && imageViewHeight > 0) {
                drawableTypeRequest.override(imageViewWidth, imageViewHeight);
            }
            drawableTypeRequest.into(imageView);
        }
    }

}
