/*
 * Fixes Callback's type argument to Object, so users need not supply one.
 */
package com.belsatra.weixiao.controller.utils;

public interface SimpleCallback extends Callback<Object>{
	
}
