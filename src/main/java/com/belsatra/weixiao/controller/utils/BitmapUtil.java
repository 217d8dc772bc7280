/*
 * Decodes, scales, recompresses and timestamps image files. readBitmapFromFile reads the image
 * size first, then decodes with a power-of-two sample so the result is not smaller than the
 * requested size. getImage builds on it: it scales that result down to at most 1280 pixels on the
 * long side and writes it as JPEG at quality 80. setPictureDate sets the file's modified time and,
 * where the file accepts it, the EXIF date.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片的缩放、压缩与读取
 */
public class BitmapUtil {

	/** 发送前压缩图片时长边的最大像素 */
	private static final int MAX_SIDE = 1280;
	/** 发送前压缩图片的 JPEG 质量 */
	private static final int QUALITY = 80;

	/**
	 * The width and height are used exactly as given, so the caller must keep the aspect ratio.
	 * When filter is true, scaling is smoother.
	 */
	public static Bitmap createBitmapSize(Bitmap bitmap, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(bitmap, width, height, filter);
	}

	/**
	 * 从资源解码图片（RGB_565，省内存）
	 */
	public static Bitmap createPurgeableBitmap(Resources res, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, so transparent
		// areas are not kept.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * 计算采样率：解码后长边不小于 size 的最大的 2 的幂
	 */
	private static int sampleSize(BitmapFactory.Options bounds, int size) {
		int longSide = Math.max(bounds.outWidth, bounds.outHeight);
		int sample = 1;
		// Doubles the sample while the halved long side still reaches size. Example with longSide
		// 4000 and size 1280: 4000/2=2000 passes, 4000/4=1000 fails, so the sample is 2 and the
		// decoded long side is 2000. An image already smaller than size keeps sample 1.
		while (longSide / (sample * 2) >= size) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * 读图片文件，按采样缩小到长边接近 size 像素；读不出时返回 null
	 */
	public static Bitmap readBitmapFromFile(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or non-image file leaves no positive size, so the method returns null before
		// the full decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// The flag must be cleared, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options, size);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把 srcPath 的图片缩小（长边不超过 1280）、按 JPEG 压缩后写到 destPath
	 */
	public static void getImage(String srcPath, String destPath) throws IOException {
		Bitmap bitmap = readBitmapFromFile(srcPath, MAX_SIDE);
		if (bitmap == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Sampling only halves the size, so the decoded long side can still be up to about twice
		// MAX_SIDE. This exact scale finishes the job: 2000x1500 gives scale 0.64 and becomes
		// 1280x960.
		if (longSide > MAX_SIDE) {
			float scale = (float) MAX_SIDE / longSide;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		File dest = new File(destPath);
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		// The finally block closes the stream even when compress throws.
		FileOutputStream out = new FileOutputStream(dest);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 把图片文件的时间设成 time（毫秒）：文件修改时间，JPEG 还写入 EXIF 拍摄时间，相册按它排序
	 */
	public static void setPictureDate(String path, String time) {
		long millis;
		try {
			// A time that is not numeric leaves the file untouched.
			millis = Long.parseLong(time);
		} catch (NumberFormatException e) {
			return;
		}
		new File(path).setLastModified(millis);
		try {
			// Any failure here is swallowed, so only the modified time set above remains. The EXIF
			// text is the time in the device's default zone, and Locale.US keeps the digits ASCII.
			ExifInterface exif = new ExifInterface(path);
			String date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(millis));
			exif.setAttribute(ExifInterface.TAG_DATETIME, date);
			exif.saveAttributes();
		} catch (Exception e) {
			// 不是 JPEG 的文件不能写 EXIF，只改修改时间
		}
	}
}
