/*
 * Contract for showing the image at a URL in an ImageView.
 */
package com.lorritix.pianostave.imageload;

import android.widget.ImageView;

public interface BitmapLoader {

    public void displayImage(String imageUrl, ImageView imageView);

}
