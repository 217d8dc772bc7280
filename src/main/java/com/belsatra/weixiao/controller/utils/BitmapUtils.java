/*
 * Has one method, which hands the URL to PictureTools.getBitmapFromInternetByUrl and returns its
 * result unchanged.
 */
package com.belsatra.weixiao.controller.utils;

import android.graphics.Bitmap;


/**
 * 下载网络图片
 */
public class BitmapUtils {

	/**
	 * 下载并解码一张图片；在后台线程调用，失败时返回 null
	 */
	public static Bitmap downloadPic(String url) {
		return PictureTools.getBitmapFromInternetByUrl(url);
	}
}
