/*
 * Starts the camera and crop activities from a Fragment. Each result comes back to that fragment's
 * onActivityResult under the given request code. startCamera creates the media store entry before
 * launching the camera and returns its Uri. The caller must keep that Uri, because that is where
 * the picture is written; it can then pass it to cropPhoto as the source.
 */
package com.belsatra.weixiao.controller.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * 在 Fragment 里拍照和裁剪
 */
public class CameraUtils {

	/**
	 * 打开相机，照片写到相册里新建的一条记录；返回它的地址
	 */
	public static Uri startCamera(Fragment fragment, int requestCode, Context context) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The entry exists before any picture is taken, and its Uri becomes the camera's output
		// target.
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The write grant lets the camera app write into this content Uri.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		fragment.startActivityForResult(intent, requestCode);
		return uri;
	}

	/**
	 * 自由比例裁剪 uri 的图片，结果写到 output
	 */
	public static void cropPhoto(Fragment fragment, Uri uri, Uri output, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		// With return-data false and EXTRA_OUTPUT set, the cropped image goes to output instead of
		// being carried as a bitmap in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// The crop app needs read access to the source and write access to output.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		fragment.startActivityForResult(intent, requestCode);
	}
}
