/*
 * Builds every path from getRoot, which is the app's external files directory, or its internal
 * files directory when external storage is unavailable. Most getters call ensureDir, so asking for
 * a path also creates its directory. Cached downloads are named by the MD5 of their URL. Deleting
 * and measuring walk directories recursively. clearCache and clearOldAtt both work under att/ and
 * so also reach att/temp/ and att/video/. clearOldAtt records when it ran in ConfigDao.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.belsatra.weixiao.MainApplication;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * 文件工具。应用的文件都放在一个根目录下（外部存储上的应用目录，没有外部存储时用内部目录）：
 * <ul>
 * <li>belsatra/：用户下载、保存的文件（getBelsatraFile、getFilePath、getFileDownloadPath）</li>
 * <li>belsatra/temp_video/：下载的视频（getVideoPathFromUrl）</li>
 * <li>belsatra/common_file/：头像、二维码等公共图片（getCommonFileDir）</li>
 * <li>att/：按下载地址缓存的附件（getPathFromUrl），att/temp/：录音、压缩图片等临时文件（getTempAttPath）</li>
 * </ul>
 * 清除缓存清的是 att/ 和应用的缓存目录。
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * Each directory is relative to getRoot and ends with "/", so a file name can be appended
	 * directly.
	 */
	private static final String DIR_BELSATRA = "belsatra/";
	private static final String DIR_VIDEO = "temp_video/";
	private static final String DIR_COMMON = "common_file/";
	private static final String DIR_ATT = "att/";
	private static final String DIR_TEMP = "att/temp/";
	private static final String DIR_VIDEO_ATT = "att/video/";

	/** 超过这个时间的附件由 clearOldAtt 删除 */
	private static final long OLD_ATT_AGE = 30L * 24 * 60 * 60 * 1000;

	/**
	 * 外部存储的根目录
	 */
	public static String getSDCardPath() {
		// This is the shared storage root, not the app root that the other paths use.
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 应用文件的根目录，以 "/" 结尾
	 */
	private static String getRoot() {
		Context context = MainApplication.getContext();
		// getExternalFilesDir returns null when shared storage is not available.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath() + "/";
	}

	/**
	 * The mkdirs result is ignored, so the path is returned whether or not creation worked.
	 */
	private static String ensureDir(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * 根目录下的子目录 sub（会被创建），如 getAttDir("/belsatra/common_data/")
	 */
	public static String getAttDir(String sub) {
		String root = getRoot();
		// Only one leading slash is stripped, so the root's trailing slash is not doubled:
		// "/belsatra/common_data/" becomes root + "belsatra/common_data/".
		if (sub.startsWith("/")) {
			sub = sub.substring(1);
		}
		return ensureDir(root + sub);
	}

	/**
	 * belsatra 目录下名为 name 的文件路径
	 */
	public static String getBelsatraFile(String name) {
		// Only belsatra/ is created. A subdirectory inside name is not.
		return ensureDir(getRoot() + DIR_BELSATRA) + name;
	}

	/**
	 * 下载的文件保存的位置
	 */
	public static String getFilePath(String fileName) {
		return getBelsatraFile(fileName);
	}

	/**
	 * belsatra 目录下的文件（可带子目录，如 "temp_video/x.mp4"）是否存在
	 */
	public static boolean fileIsExists(String name) {
		// Unlike getBelsatraFile, this check creates no directory.
		return new File(getRoot() + DIR_BELSATRA + name).exists();
	}

	/**
	 * 云端文件下载保存的位置
	 */
	public static String getFileDownloadPath(String name) {
		return getBelsatraFile(name);
	}

	/**
	 * 云端文件（公文附件）是否已经下载
	 */
	public static boolean documentApprovalIsExists(String path) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// An empty file, such as one left by a failed download, counts as not downloaded.
		return file.exists() && file.length() > 0;
	}

	/**
	 * 公共图片目录，以 "/" 结尾
	 */
	public static String getCommonFileDir() {
		return ensureDir(getRoot() + DIR_BELSATRA + DIR_COMMON);
	}

	/**
	 * 从网址下载的视频保存的位置：belsatra/temp_video/网址里的文件名
	 */
	public static String getVideoPathFromUrl(String url) {
		// The name is the last path segment of the URL, so two URLs ending in the same file name
		// map to the same path.
		return ensureDir(getRoot() + DIR_BELSATRA + DIR_VIDEO) + getFileNameFromUrl(url);
	}

	/**
	 * 视频附件（如视频缩略图）保存的位置
	 */
	public static String getVideoAttPath(String name) {
		return ensureDir(getRoot() + DIR_VIDEO_ATT) + name;
	}

	/**
	 * 网址对应的本地附件路径：att/网址的MD5 + 扩展名
	 */
	public static String getPathFromUrl(String url) {
		String ext = getFileExtension(getFileNameFromUrl(url));
		String name = StringUtil.getMD5Str(url) + (StringUtil.isEmpty(ext) ? "" : "." + ext);
		return ensureDir(getRoot() + DIR_ATT) + name;
	}

	/**
	 * 新的临时文件路径
	 */
	public static String getTempAttPath() {
		// Two calls within the same millisecond return the same path. The indexed overload below
		// keeps the files of one batch apart.
		return ensureDir(getRoot() + DIR_TEMP) + System.currentTimeMillis();
	}

	/**
	 * 一批临时文件中的第 index 个
	 */
	public static String getTempAttPath(int index) {
		return ensureDir(getRoot() + DIR_TEMP) + System.currentTimeMillis() + "_" + index;
	}

	private static String getFileNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		String name = url;
		// The query is cut off first, so a "/" or "?" inside it does not end up in the name.
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int slash = name.lastIndexOf('/');
		return slash >= 0 ? name.substring(slash + 1) : name;
	}

	/**
	 * 扩展名（不带点，小写），没有时为 ""
	 */
	public static String getFileExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int slash = fileName.lastIndexOf('/');
		int dot = fileName.lastIndexOf('.');
		// dot <= slash covers both a missing dot and a dot only in a directory name: "a.b/c" has
		// slash 3 and dot 1, so it yields "". A trailing dot, as in "x.", also yields "".
		// "Archive.TAR.GZ" yields "gz".
		if (dot <= slash || dot == fileName.length() - 1) {
			return "";
		}
		return fileName.substring(dot + 1).toLowerCase();
	}

	public static boolean hasFile(String path) {
		return !StringUtil.isEmpty(path) && new File(path).exists();
	}

	/**
	 * 删除文件或整个目录
	 */
	public static boolean delete(String path) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}
		return deleteFile(new File(path));
	}

	public static boolean deleteFile(String path) {
		return delete(path);
	}

	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// Children are deleted first because a directory must be empty before it can be deleted.
		// The return value reflects only the final delete.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	public static boolean rename(String oldPath, String newPath) {
		if (StringUtil.isEmpty(oldPath) || StringUtil.isEmpty(newPath)) {
			return false;
		}
		File from = new File(oldPath);
		File to = new File(newPath);
		if (to.getParentFile() != null) {
			to.getParentFile().mkdirs();
		}
		// Parent directories are created even when the source does not exist.
		return from.exists() && from.renameTo(to);
	}

	public static boolean copyFile(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			if (to.getParentFile() != null) {
				to.getParentFile().mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int count;
			// Close errors are ignored in finally, so true means every read and write succeeded.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copyFile: " + e);
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 把图片以 JPEG 写到 path
	 */
	public static void WriteBitmapToSd(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality is 100 here, unlike the 80 that BitmapUtil.getImage uses.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	public static Bitmap getBitmapFromSd(String path) {
		if (!hasFile(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 网址对应的图片是否已经缓存在本地
	 */
	public static boolean hasBitmapFromSd(String url) {
		// Checks the path that getPathFromUrl computes, which also creates att/ as a side effect.
		return !StringUtil.isEmpty(url) && new File(getPathFromUrl(url)).exists();
	}

	/**
	 * 文件大小（字节）；目录为其中所有文件的大小之和
	 */
	public static long getFileSizes(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		// A directory's size is the sum of a recursive walk over its children.
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSizes(child);
			}
		}
		return size;
	}

	public static String getMD5(File file) {
		return digest(file, "MD5");
	}

	public static String getSHA1Str(File file) {
		return digest(file, "SHA-1");
	}

	private static String digest(File file, String algorithm) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// & 0xff turns the signed byte into 0–255, and each byte becomes two lowercase hex
				// digits: 32 characters for MD5 and 40 for SHA-1. Any failure gives null.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, algorithm + ": " + e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * content:// 或 file:// 地址对应的文件路径
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A Uri without a scheme is treated as a plain file path.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Asks the provider for the DATA column. If the column is missing, the query fails or
			// it returns no row, the method falls through to uri.getPath().
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getRealPathFromUri: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/**
	 * 按扩展名找 MIME 类型，打开文件的 Intent
	 */
	public static Intent openFile(String path) {
		String ext = getFileExtension(path);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		// An unknown extension throws, while getAllIntent opens a file without a type. Example:
		// "a.PDF" becomes "pdf", which maps to "application/pdf".
		if (type == null) {
			throw new IllegalArgumentException("unknown file type: " + ext);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK allows the Intent to be started from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(new File(path)), type);
		return intent;
	}

	/**
	 * 不限类型地打开文件
	 */
	public static Intent getAllIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(new File(path)), "*/*");
		return intent;
	}

	/**
	 * 安装下载好的 apk
	 */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 缓存（附件目录和应用缓存目录）的大小，如 "1.25M"
	 */
	public static String getCacheSize() {
		// att/ includes its temp/ and video/ subdirectories, so their files count toward the size.
		long size = getFileSizes(new File(getRoot() + DIR_ATT)) + getFileSizes(MainApplication.getContext().getCacheDir());
		return formatSize(size);
	}

	private static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// 1023 gives "1023B", 1536 gives "1.50K" and 1310720 gives 1310720/1048576 = "1.25M".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * 清除缓存，全部删掉时返回 true
	 */
	public static boolean clearCache() {
		boolean ok = true;
		File[] dirs = { new File(getRoot() + DIR_ATT), MainApplication.getContext().getCacheDir() };
		for (File dir : dirs) {
			// Only the contents are deleted; the two directories stay. A missing directory returns
			// null and is skipped. &= keeps going after a failure but still reports it.
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					ok &= deleteFile(child);
				}
			}
		}
		return ok;
	}

	/**
	 * 删除很久以前的附件，并记下清理的时间
	 */
	public static void clearOldAtt() {
		long now = System.currentTimeMillis();
		// Example: if now is T, every file under att/ last modified before T minus 30 days is
		// deleted.
		clearOlderThan(new File(getRoot() + DIR_ATT), now - OLD_ATT_AGE);
		// The time is recorded even when some deletes fail.
		ConfigDao.getInstance().setClearOldAttTime(now);
	}

	private static void clearOlderThan(File dir, long time) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Subdirectories such as temp/ and video/ are searched, but only files are deleted, so
			// empty directories remain.
			if (child.isDirectory()) {
				clearOlderThan(child, time);
			} else if (child.lastModified() < time) {
				child.delete();
			}
		}
	}
}
