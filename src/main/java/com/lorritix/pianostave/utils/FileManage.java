/*
 * Reads a whole stream as UTF-8 text, and extracts a zip archive into a folder while refusing
 * entries that would land outside it.
 */
package com.lorritix.pianostave.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 文件读取与解压
 */
public class FileManage {

	/**
	 * 以UTF-8读取流中的全部文本,流由调用者关闭
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String getFileString(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		// Decoding once at the end keeps intact a multi-byte character that is split across two
		// 8192-byte reads.
		return baos.toString("UTF-8");
	}

	/**
	 * 解压zip文件到指定文件夹,保留压缩包内的目录结构
	 * 
	 * @param zip
	 * @param folderPath
	 * @throws IOException
	 *             压缩包损坏时为ZipException
	 */
	public static void upZipFile(File zip, String folderPath)
			throws IOException {
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			byte[] buffer = new byte[8192];
			String folderCanonical = folder.getCanonicalPath();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File outFile = new File(folder, entry.getName());
				String outCanonical = outFile.getCanonicalPath();
				// Canonical paths resolve ".." and links, so an entry like "../x" fails here and
				// stops the whole extraction with an IOException; files already written stay. The
				// separator in the prefix test keeps a sibling such as /data/out2 from passing for
				// the folder /data/out.
				if (!outCanonical.equals(folderCanonical)
						&& !outCanonical.startsWith(folderCanonical + File.separator)) {
					throw new IOException("Zip entry outside target folder: "
							+ entry.getName());
				}
				if (entry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				// Parent folders are made here as well, because an archive may list a file before
				// its directory entry or have no directory entry at all.
				File parent = outFile.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(outFile);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
