/*
 * Extracts the picked image Uri from a gallery result intent, and a null intent gives null.
 */
package com.belsatra.weixiao.controller.utils.album;

import android.content.Intent;
import android.net.Uri;

/**
 * 相册选图返回的结果
 */
public class SendImageUtil {

	/**
	 * 相册（请求码 1005）返回的图片地址；没有选图时为 null
	 */
	public static Uri getUri(Intent data) {
		return data == null ? null : data.getData();
	}
}
