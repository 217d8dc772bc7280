/*
 * Launches the system camera, the gallery picker and a crop screen, each with its own request
 * code, and offers bitmap helpers for reading, downloading, reshaping and saving images. The
 * camera and the crop screen write into new MediaStore image rows made by newImageUri, so the
 * other app receives a content Uri rather than a file path. The static currentType is set whenever
 * the camera or the gallery is launched. Because it is shared and static, it only records the most
 * recent launch. The bitmap helpers do not depend on the intent flow or on each other.
 */
package com.belsatra.weixiao.controller.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.belsatra.weixiao.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 拍照、相册选图、裁剪和图片读写。
 * <p>
 * 请求码：拍照 {@link #REQUEST_CAMERA}（1001），相册 {@link #REQUEST_GALLERY}（1005），裁剪 {@link #REQUEST_CROP}（1006），
 * 调用方在 onActivityResult 里按这些值处理。{@link #currentType} 记下最近一次图片的来源（拍照或相册），
 * 调用方把它作为 crop_type 传给 doCropPhoto。
 */
public class PictureTools {

	private static final String TAG = "PictureTools";

	public static final int REQUEST_CAMERA = 1001;
	public static final int REQUEST_GALLERY = 1005;
	public static final int REQUEST_CROP = 1006;

	public static final int TYPE_CAMERA = 1;
	public static final int TYPE_GALLERY = 2;

	/** 最近一次图片的来源：TYPE_CAMERA 或 TYPE_GALLERY */
	public static int currentType = TYPE_CAMERA;

	/**
	 * 在系统相册里新建一条图片记录，返回它的地址（相机把照片写到这里）
	 */
	private static Uri newImageUri(Context context) {
		// The display name includes the current time in milliseconds, so calls made in different
		// milliseconds get different names.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// ContentResolver.insert may return null if the provider refuses the row, and
		// taskCameraPhotoForCircle checks for that before looking up a path.
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 打开相机拍照（请求码 1001），返回照片的地址
	 *
	 * @param quality 调用方传入的清晰度；照片的大小由相机决定，这里不使用
	 */
	public static Uri taskCameraPhoto2(Activity activity, int quality) {
		// This is set before launching because the camera result arrives later in
		// onActivityResult, and the source must already be recorded by then.
		currentType = TYPE_CAMERA;
		Uri uri = newImageUri(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the full-size image to this Uri, and the write flag
		// lets the camera app write to a Uri owned by this app.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CAMERA);
		// Callers must keep this Uri, because it is how they find the photo after REQUEST_CAMERA
		// returns.
		return uri;
	}

	/**
	 * 打开相机拍照（请求码 1001），返回照片文件的路径
	 */
	public static String taskCameraPhotoForCircle(Activity activity, int quality) {
		Uri uri = taskCameraPhoto2(activity, quality);
		// If the MediaStore row could not be created, no path lookup is attempted and null is
		// returned.
		return uri == null ? null : FileUtil.getRealPathFromUri(activity, uri);
	}

	/**
	 * 打开系统相册选一张图（请求码 1005）
	 */
	public static void customGallery(Activity activity) {
		currentType = TYPE_GALLERY;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * 裁剪的输出地址（相册里新建的一条图片记录，别的应用也能写入）
	 */
	public static Uri getUri() {
		// This uses the application context so it can be called without an Activity, and every
		// call creates another new row.
		return newImageUri(MainApplication.getContext());
	}

	/**
	 * 裁剪图片（请求码 1006）。extras 里可有 outputX、outputY、aspectX、aspectY、crop_type。
	 */
	public static void doCropPhoto(Uri uri, Activity activity, Bundle extras, Uri output) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The aspect ratio defaults to 1:1 when the caller leaves it out, so an empty Bundle gives
		// a square crop.
		intent.putExtra("aspectX", extras.getInt("aspectX", 1));
		intent.putExtra("aspectY", extras.getInt("aspectY", 1));
		// outputX and outputY are passed only when outputX is present, and outputY is then read
		// with Bundle.getInt, which gives 0 if it is absent.
		if (extras.containsKey("outputX")) {
			intent.putExtra("outputX", extras.getInt("outputX"));
			intent.putExtra("outputY", extras.getInt("outputY"));
		}
		intent.putExtra("scale", true);
		// With return-data false plus EXTRA_OUTPUT, the cropper writes the result to output
		// instead of putting a bitmap into the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The cropper needs both flags, because it reads the source image and writes the output
		// image.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 文件路径（或 file:// 地址）对应的相册地址；相册里没有时把它加进去
	 */
	public static Uri getContentUri(Context context, Uri fileUri) {
		// The lookup uses the DATA column, which holds an absolute file path, so only a path-style
		// Uri can match an existing row.
		String path = fileUri.getPath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?", new String[] { path }, null);
		try {
			// On a match, the content Uri is built from the row id as EXTERNAL_CONTENT_URI
			// followed by that id.
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
		} finally {
			// The cursor is closed on both the found and not-found paths before any insert runs.
			if (cursor != null) {
				cursor.close();
			}
		}
		// When there is no match, a row with only DATA set is inserted and its Uri is returned,
		// which can be null if the insert fails.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * This reads in 8 KB chunks until end of stream and always closes in, even if a read throws,
	 * so the caller cannot reuse the stream afterwards.
	 */
	public static byte[] streamToByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	public static Bitmap bytesToBitmap(byte[] bytes) {
		// Null or empty input returns null without decoding, and BitmapFactory can also return
		// null for bytes that are not an image.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 下载网络图片；在后台线程调用，失败时返回 null
	 */
	public static Bitmap getBitmapFromInternetByUrl(String url) {
		HttpURLConnection connection = null;
		try {
			// Any failure is logged and turned into null. That covers a malformed URL, a 15-second
			// connect or read timeout, and an error status that makes getInputStream throw.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			try {
				// decodeStream returns null for data that is not an image, and that null is passed
				// back as is.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getBitmapFromInternetByUrl: " + e);
			return null;
		} finally {
			if (connection != null) {
				// The connection is released on success, failure and early return.
				connection.disconnect();
			}
		}
	}

	/**
	 * 裁成圆形
	 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The circle's diameter is the shorter side, so a 400x300 bitmap gives a 300x300 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Clearing to fully transparent keeps every pixel outside the circle transparent.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		// SRC_IN keeps source pixels only where the oval was already drawn, which masks the bitmap
		// to a circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// This centres the square source region. For 400x300, left = (400 - 300) / 2 = 50 and top
		// = 0, so columns 50 to 349 are used.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 以 PNG 保存到 dir + name
	 */
	public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
		// The two strings are joined as they are, so dir must end with a separator; for example
		// "/a/b" + "c.png" gives "/a/bc.png".
		return saveBitmap(bitmap, dir + name);
	}

	/**
	 * 以 PNG 保存到 path
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		// Missing parent directories are created, and the result of mkdirs is not checked, so a
		// failure shows up as an IOException when the file is opened.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the encoder ignores the quality value 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "saveBitmap: " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
