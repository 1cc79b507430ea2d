package com.lorritix.pianostave.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class FastBlur {

	/**
	 * 盒式模糊,横向和纵向各做两遍,效果接近高斯模糊
	 * 
	 * @param sentBitmap
	 * @param radius
	 *            模糊半径(像素),小于1时不模糊
	 * @param canReuseInBitmap
	 *            为true且原图可修改时直接在原图上模糊,否则返回新图
	 * @return
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius,
			boolean canReuseInBitmap) {
		if (sentBitmap == null) {
			return null;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()
				&& sentBitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (bitmap == null || radius < 1) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] src = new int[width * height];
		int[] dst = new int[width * height];
		bitmap.getPixels(src, 0, width, 0, 0, width, height);
		int div = radius * 2 + 1;
		int rows = height;
		int cols = width;
		// Each pass blurs along the rows and writes the result transposed, so the next pass
		// blurs the other axis; after an even number of passes the layout is back to normal.
		for (int pass = 0; pass < 4; pass++) {
			for (int y = 0; y < rows; y++) {
				int base = y * cols;
				int a = 0, r = 0, g = 0, b = 0;
				for (int i = -radius; i <= radius; i++) {
					int p = src[base + Math.min(Math.max(i, 0), cols - 1)];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
				}
				for (int x = 0; x < cols; x++) {
					dst[x * rows + y] = ((a / div) << 24) | ((r / div) << 16)
							| ((g / div) << 8) | (b / div);
					int out = src[base + Math.max(x - radius, 0)];
					int in = src[base + Math.min(x + radius + 1, cols - 1)];
					a += (in >>> 24) - (out >>> 24);
					r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
					g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
					b += (in & 0xff) - (out & 0xff);
				}
			}
			int[] swap = src;
			src = dst;
			dst = swap;
			int t = rows;
			rows = cols;
			cols = t;
		}
		bitmap.setPixels(src, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
