/*
 * File helpers for recursive deletion, copying a stream to a file and MD5 hashing. Each catches
 * its own failures: deleteAll ignores them, copyFile returns false and getFileMD5 returns null.
 */
package com.lorritix.pianostave.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件操作
 */
public class FileUtils {
	/**
	 * 清理指定文件夹
	 * 
	 * @param aFilePath
	 */
	public static void deleteAll(String aFilePath) {
		if (aFilePath != null && !"".equals(aFilePath)) {
			deleteAll(new File(aFilePath));
		}
	}

	/**
	 * 清理指定文件夹
	 * 
	 * @param aFile
	 */
	public static void deleteAll(File aFile) {
		// Children are deleted depth-first before their directory, because File.delete fails on a
		// non-empty directory. Any exception silently ends the walk and may leave part of the
		// tree.
		try {
			if (aFile.exists()) {
				if (aFile.isFile()) {
					aFile.delete();
				} else if (aFile.isDirectory()) {
					File[] files = aFile.listFiles();
					if (files == null || files.length == 0) {
						aFile.delete();
					} else {
						for (int i = 0; i < files.length; i++) {
							deleteAll(files[i]);
						}
						aFile.delete();
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 复制文件
	 * 
	 * @param in
	 * @param outFile
	 * @return false when reading, opening or writing failed, so outFile may be missing or cut short
	 */
	public static boolean copyFile(InputStream in, File outFile,
			boolean isCloseInStream) {
		FileOutputStream out = null;
		try {
			File parentDir = outFile.getParentFile();
			// A bare name such as "out.jpg" has no parent, so parentDir is null and the exception
			// that follows ends in a false return.
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			out = new FileOutputStream(outFile);
			byte[] data = new byte[8192];
			int len = 0;
			// The copy ends when read returns -1 at end of stream or returns 0.
			while ((len = in.read(data)) > 0) {
				out.write(data, 0, len);
			}
			return true;
		} catch (Exception e) {
			LogUtils.outException(e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
					out = null;
				}
				// The input stream is closed only if the caller asked for it, on both success and
				// failure.
				if (isCloseInStream&&in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获得文件的MD5值
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file) {
		String perMD5 = null;
		if (file != null && file.isFile() && file.exists()) {
			FileInputStream in = null;
			byte[] buffer = new byte[1024];
			int len;
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
			} catch (Exception e) {
				LogUtils.outException(e);
				digest = null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						ErrorUtils.outErrorLog(e);
					}
				}
			}
			if (digest != null) {
				// Signum 1 keeps the value positive. toString(16) drops leading zeros, so a digest
				// whose first byte is 0x0f gives 31 hex digits, not 32.
				BigInteger bi = new BigInteger(1, digest.digest());
				perMD5 = bi.toString(16);
			}
		}
		return perMD5;
	}
}
