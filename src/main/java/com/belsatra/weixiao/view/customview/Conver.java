/*
 * Formats a millisecond timestamp as text in two fixed patterns. Each call builds its own
 * SimpleDateFormat, which uses the device's default time zone; Locale.CHINA affects only locale
 * symbols.
 */
package com.belsatra.weixiao.view.customview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把相册里图片的拍摄时间（毫秒）转成文字。
 */
public class Conver {

	/** 拍摄时间转成紧凑的时间串，如 20170811093005，用作上传文件名 */
	public static String converToString(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(time));
	}

	/** 拍摄时间转成显示用的 "yyyy-MM-dd HH:mm" */
	public static String converToStringFormatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
