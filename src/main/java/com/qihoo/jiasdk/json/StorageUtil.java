/*
 * Chooses and creates the SDK's cache, log and download directories, and reports free storage. The
 * cache uses the app's external cache dir when external storage is mounted, a folder under
 * external storage if that dir is null, and the internal files dir otherwise. The log and download
 * folders sit inside the cache. Getters rerun init when their directory is missing, so a deleted
 * folder is created again.
 */
package com.qihoo.jiasdk.json;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtil
{
	private static StorageUtil instance = null;
	private static File cacheDir, filesDir;
	private File logDir;

	private StorageUtil()
	{

	}

	public static StorageUtil getInstance()
	{
		if (instance == null)
		{
			instance = new StorageUtil();
		}
		return instance;
	}

	public static File getCacheDir()
	{
		// check if cacheDir exists first in case the 'com.qihoo.jia/cache' is deleted.
		if (cacheDir == null || !cacheDir.exists())
		{
			// init is reached through the singleton, so getInstance must have been called first or
			// instance is still null here.
			instance.init();
		}
		return cacheDir;
	}

	/**
	 * Measures external storage when it is mounted, otherwise the data partition. For example,
	 * 262144 available blocks of 4096 bytes give 1073741824 bytes, which is 1024 after integer
	 * division by 1048576.
	 */
	public static long getAvailableMegabytes()
	{
		String statusDir = android.os.Environment.getExternalStorageState()
			.equals(android.os.Environment.MEDIA_MOUNTED) ? android.os.Environment
			.getExternalStorageDirectory().getPath()
			: android.os.Environment.getDataDirectory().getPath();
		StatFs stat = new StatFs(statusDir);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		final long availableBytes = blockSize * availableBlocks;
		final long megabytes = availableBytes / 1048576;

		return megabytes;
	}

	private void init()
	{
		final long megabytes = getAvailableMegabytes();
		filesDir = ContextHolder.context.getFilesDir();
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			final File externalDir = ContextHolder.context.getExternalCacheDir();
			if (externalDir == null)
			{
				cacheDir = new File(Environment.getExternalStorageDirectory(), "com.qihoo.jia/cache");
			}
			else
			{
				cacheDir = externalDir;
			}
		}
		else
		{
			cacheDir = filesDir;
		}

		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}

		// logDir is an instance field, so only the singleton's copy is set by this step.
		logDir = new File(cacheDir, "log");
		if (!logDir.exists())
		{
			logDir.mkdirs();
		}
	}

	public static File getDownloadDir()
	{
		// Going through getCacheDir rebuilds a missing cache directory before the download folder
		// is made under it.
		File downloadDir = new File(getCacheDir(), "download");
		if (!downloadDir.exists())
		{
			downloadDir.mkdirs();
		}
		return downloadDir;
	}

	public final void scanFile(String file)
	{
		// Asks the media scanner to index one file with no MIME type; ScanListener ignores the
		// completion callback.
		MediaScannerConnection.scanFile(ContextHolder.context, new String[] { file }, null,
			new ScanListener(this));
	}

	public final File getLogDir()
	{
		if (logDir == null || !logDir.exists())
		{
			instance.init();
		}
		return logDir;
	}

}
