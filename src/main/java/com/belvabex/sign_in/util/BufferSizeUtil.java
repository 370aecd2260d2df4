package com.belvabex.sign_in.util;

import java.io.File;
import java.util.Locale;

/**
 * Size of the cache folders' contents. getInstance sets the folders that getClearSize measures.
 */
public class BufferSizeUtil {

	private static BufferSizeUtil sInstance;

	private File mExternalCacheDir;
	private File mCacheDir;

	private BufferSizeUtil(File externalCacheDir, File cacheDir) {
		mExternalCacheDir = externalCacheDir;
		mCacheDir = cacheDir;
	}

	public static BufferSizeUtil getInstance(File externalCacheDir, File cacheDir) {
		sInstance = new BufferSizeUtil(externalCacheDir, cacheDir);
		return sInstance;
	}

	/**
	 * The size as text with two decimals: "12.50KB" below 1024 KB, "3.20MB" from there on.
	 */
	public static String getClearSize() {
		long size = getSize(sInstance.mExternalCacheDir) + getSize(sInstance.mCacheDir);
		double kb = size / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.US, "%.2fKB", kb);
		}
		return String.format(Locale.US, "%.2fMB", kb / 1024.0);
	}

	/**
	 * Total length of the files under the folder. The external cache folder is null when there is
	 * no external storage.
	 */
	private static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
