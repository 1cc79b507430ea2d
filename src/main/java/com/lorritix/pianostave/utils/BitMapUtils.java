package com.lorritix.pianostave.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Several methods here recycle the bitmap passed in, so callers must not use it afterwards.
 */
public class BitMapUtils {
	/**
	 * 获取本地图片
	 * 
	 * @param bitMapFilePath
	 * @return
	 */
	public static Bitmap loadLocalBitMap(String bitMapFilePath) {
		Bitmap bitMap = null;
		try {
			// Returns null when decoding fails; an exception is only logged.
			bitMap = BitmapFactory.decodeFile(bitMapFilePath);
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
		return bitMap;
	}

	/**
	 * 保存图片
	 * 
	 * @param file
	 * @param bitMap
	 */
	public static void storeImage(File file, Bitmap bitMap) {
		// A null file writes nothing. An existing file is deleted first so the new JPEG replaces
		// it.
		if (file != null) {
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (Exception e) {
				LogUtils.outException(e);
			} finally {
				// Flush and close run even when compress throws, so the file handle is released.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
						fos = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 给图片压缩
	 * 
	 * @param fileMaxKBSize
	 *            文件限制的大小(单位kb)
	 * @param autoRecycled
	 *            完成压缩后是否自动释放原始图像,使用前首先确保bitMap没被释放,否则无效
	 * @param bitMap
	 *            需要压缩图片
	 * @return
	 */
	public static InputStream bitMapCompressionSize(Bitmap bitMap,
			int fileMaxKBSize, boolean autoRecycled) {
		ByteArrayInputStream bais = null;
		if (bitMap != null) {
			try {
				int iMaxByte = getBitMapByteCount(bitMap);
				// Returns null, not a stream, when no compression is needed. Callers must treat
				// null as "use the original".
				if (iMaxByte < fileMaxKBSize) {
					// 原始大小小于需求,不用压缩直接返回
					return null;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality drops by one per pass until the output in whole KB fits or quality reaches 0. With a 200 KB
				// limit, 250000 bytes is 244 KB, so it retries at 98.
				int quality = 99;
				bitMap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				while (baos.toByteArray().length / 1024 > fileMaxKBSize && quality > 0) {
					baos.reset();// 重置baos即清空baos
					quality--;
					bitMap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				}
				bais = new ByteArrayInputStream(baos.toByteArray());
			} catch (Exception e) {
				ErrorUtils.outErrorLog(e);
			} finally {
				// With autoRecycled the source is freed only when a compressed stream is returned;
				// a null return leaves the original for the caller.
				if (autoRecycled && bais != null && bitMap != null && !bitMap.isRecycled()) {
					bitMap.recycle();
				}
			}
		}
		return bais;
	}

	/**
	 * 得到bitmap所占用内存大小(字节)
	 * 
	 * @param bitMap
	 * @return
	 */
	public static int getBitMapByteCount(Bitmap bitMap) {
		// getByteCount exists only from API 12. Older versions use row bytes times height, e.g.
		// 400 × 300 = 120000.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitMap.getByteCount();
		} else {
			return bitMap.getRowBytes() * bitMap.getHeight();
		}
	}
	
	/**
	 * 图片缩放,完成缩放后释放原始图像
	 * 
	 * @param bitMap
	 * @param scale
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitMap,float scale) {
		Bitmap scaleBitMap = null;
		if (bitMap == null) {
			if (bitMap != null && !bitMap.isRecycled()) {
				bitMap.recycle();
			}
		} else {
			try {
				int width = bitMap.getWidth();
				int height = bitMap.getHeight();
				// 缩放图片的尺寸
				// 产生缩放后的Bitmap对象
				Matrix matrix = new Matrix();
				matrix.preScale(scale, scale);
				scaleBitMap = Bitmap.createBitmap(bitMap, 0, 0, width,
						height, matrix, false);
			} finally {
				// createBitmap can return the source object itself, so the source is recycled only
				// when the result is a different object.
				if (scaleBitMap!=null&&scaleBitMap.equals(bitMap)) {
					// 结果与原图为同一对象,不能释放
				}else {
					if (bitMap != null && !bitMap.isRecycled()) {
						bitMap.recycle();
					}
				}
			}
		}
		return scaleBitMap;
	}
	
	/**
	 * 旋转图片
	 * @param bitMap
	 * @param rotate
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitMap,float rotate) {
		Bitmap returnBitMap = null;
		if (bitMap == null) {
			if (bitMap != null && !bitMap.isRecycled()) {
				bitMap.recycle();
			}
		} else {
			try {
				int width = bitMap.getWidth();
				int height = bitMap.getHeight();
				Matrix matrix = new Matrix();
				matrix.setRotate(rotate);
				returnBitMap = Bitmap.createBitmap(bitMap, 0, 0, width,
						height, matrix, false);
			} finally {
				// Same rule as scaleBitmap. If createBitmap throws, the source is still recycled
				// and the exception propagates.
				if (returnBitMap!=null&&returnBitMap.equals(bitMap)) {
					// 结果与原图为同一对象,不能释放
				}else {
					if (bitMap != null && !bitMap.isRecycled()) {
						bitMap.recycle();
					}
				}
			}
		}
		return returnBitMap;
	}
}
