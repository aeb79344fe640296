/*
 * Measures and clears the app's internal and external cache folders by walking each tree
 * recursively. A null folder counts as empty.
 */
package com.rallavan.emexcel.cache;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清除（内部与外部缓存目录）
 */
public class DataCleanManger {
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		// Dividing by 1048576 (1024×1024) gives megabytes, so 3145728 bytes formats as "3.00M" in
		// the default locale.
		return String.format("%.2fM", size / 1048576.0);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file == null ? null : file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	private static void deleteDir(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied before delete, since File.delete fails on a non-empty
				// directory. The two root folders themselves are kept.
				deleteDir(f);
				f.delete();
			}
		}
	}
}
