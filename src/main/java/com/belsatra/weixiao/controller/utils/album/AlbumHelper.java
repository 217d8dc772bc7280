/*
 * Keeps one shared instance that holds a ContentResolver, and init must be called before
 * getImagesBucketList. That method queries all external images newest first and groups them by
 * folder name in insertion order. As a result, folders appear in the order of their newest image
 * and each folder lists its images newest first.
 */
package com.belsatra.weixiao.controller.utils.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 从系统媒体库读出所有图片，按文件夹分组（新拍的在前）
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver resolver;

	private AlbumHelper() {
	}

	/**
	 * The method is synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * 按文件夹分组的图片；每次调用都重新读取媒体库
	 */
	public ArrayList<ImageBucket> getImagesBucketList() {
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN };
		// The index reads below depend on this column order: 0 id, 1 path, 2 folder name, 3 date
		// added, 4 orientation, 5 date taken.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(1);
					// Rows whose file no longer exists on disk are skipped.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String bucketName = cursor.getString(2);
					if (bucketName == null) {
						// Falls back to the parent folder's name, so /sdcard/DCIM/Camera/a.jpg
						// goes into Camera.
						bucketName = new File(path).getParentFile().getName();
					}
					// Folders are keyed by display name only, so folders with the same name in
					// different places merge into one bucket.
					ImageBucket bucket = buckets.get(bucketName);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = bucketName;
						buckets.put(bucketName, bucket);
					}
					long taken = cursor.getLong(5);
					// DATE_TAKEN is in milliseconds and DATE_ADDED is in seconds, so the fallback
					// multiplies by 1000; 1,000 seconds becomes 1,000,000 ms.
					if (taken <= 0) {
						taken = cursor.getLong(3) * 1000L;
					}
					bucket.imageList.add(new ImageItem(cursor.getString(0), path, new Date(taken), cursor.getInt(4)));
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
