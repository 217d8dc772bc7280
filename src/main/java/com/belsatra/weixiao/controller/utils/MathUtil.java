/*
 * Formats a float for display: -1 shows as "--", whole values drop the fraction (85.0 gives "85"),
 * and other values print as Float.toString gives them.
 */
package com.belsatra.weixiao.controller.utils;

public class MathUtil {

	public static String floatTransfer(float percentage) {
		float tmp = percentage;
		String str = null;
        if (tmp==-1) {
            str="--";
        } else if(tmp % 1.0 == 0) {
            str = (int)tmp + "";
        } else {
            str = tmp + "";
        }
		return str;
	}
}
