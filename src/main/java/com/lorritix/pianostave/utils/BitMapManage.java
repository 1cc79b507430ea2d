/*
 * Rotates a decoded bitmap upright by its source file's EXIF orientation, or scales it to a given
 * size. Both methods return the input unchanged when there is nothing to do.
 */
package com.lorritix.pianostave.utils;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片旋转与缩放
 */
public class BitMapManage {

	/**
	 * 按照图片文件的EXIF方向旋转图片,旋转后原图被释放
	 * 
	 * @param bitMap
	 * @param path
	 * @return
	 */
	public static Bitmap digreeBitmap(Bitmap bitMap, String path) {
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations count; flipped or transposed values, and a missing
			// tag read as normal, leave degree at 0.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			// An unreadable file is logged and treated as upright, so the bitmap comes back
			// unrotated.
			ErrorUtils.outErrorLog(e);
		}
		// With no rotation or no bitmap, the same object comes back, so callers can't count on a
		// new bitmap.
		if (degree == 0 || bitMap == null) {
			return bitMap;
		}
		return BitMapUtils.rotateBitmap(bitMap, degree);
	}

	/**
	 * 缩放到指定宽高,宽高无效时返回原图
	 * 
	 * @param bitMap
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap resizeImage(Bitmap bitMap, int width, int height) {
		if (bitMap == null || width <= 0 || height <= 0) {
			return bitMap;
		}
		return Bitmap.createScaledBitmap(bitMap, width, height, true);
	}
}
