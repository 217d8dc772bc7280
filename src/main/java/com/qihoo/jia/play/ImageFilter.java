/*
 * Integer codes for the filter types: default, tone curve, contrast and gamma.
 */
package com.qihoo.jia.play;

public class ImageFilter {
	//default
	public static final int TypeDefault = 0;
	//色阶
	public static final int TypeToneCurve = 1;
	//对比度
	public static final int TypeConTrast = 2;
	//伽马
	public static final int TypeGamma = 3;
}
