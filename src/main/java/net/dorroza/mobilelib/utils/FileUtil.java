/*
 * Reads assets and streams fully into UTF-8 strings, and takes the file-name part of a URL.
 */
package net.dorroza.mobilelib.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * 读取assets中的文本文件(UTF-8)，失败时返回空字符串
	 */
	public static String readFileFromAssetsFile(Context context, String fileName) {
		// try-with-resources closes the asset stream; any IOException becomes an empty string, so
		// a missing file and an empty file look the same.
		try (InputStream is = context.getAssets().open(fileName)) {
			return readStream(is);
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 读取流的全部内容(UTF-8)
	 */
	public static String readStream(InputStream is) throws IOException {
		// Decoding once at the end keeps multi-byte UTF-8 characters whole when they span buffer
		// boundaries.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return bos.toString("UTF-8");
	}

	/**
	 * 取URL最后一段(不含参数)作为文件名
	 */
	public static String getFileName(String url) {
		if (StringUtil.isEmpty(url)) {
			return "";
		}
		// Example: a/b.pdf?x=1 gives path a/b.pdf and then b.pdf; a path ending in / gives an
		// empty name.
		int end = url.indexOf('?');
		String path = end < 0 ? url : url.substring(0, end);
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
