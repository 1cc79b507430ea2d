/*
 * Shrinks a bitmap to a quarter of each side by integer division: 1000x750 becomes 250x187, and
 * 3x3 becomes 1x1.
 */
package com.lorritix.pianostave.utils;

import android.graphics.Bitmap;

/**
 * 图片尺寸压缩
 */
public class Image_compression {

	private static final int SCALE = 4;

	/**
	 * 宽高各缩小为原来的1/4(至少1像素),返回新图,原图不释放
	 * 
	 * @param bitMap
	 * @return
	 */
	public static Bitmap toSmall(Bitmap bitMap) {
		if (bitMap == null) {
			return null;
		}
		int width = Math.max(1, bitMap.getWidth() / SCALE);
		int height = Math.max(1, bitMap.getHeight() / SCALE);
		return Bitmap.createScaledBitmap(bitMap, width, height, true);
	}
}
