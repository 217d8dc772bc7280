package com.belsatra.weixiao.controller.utils;

/** 
 * 当异步操作完成时的回调接口。在GUI中比较有用。
 * @param <T> 回调函数参数类型
 */
public interface Callback<T> {
	/**
	 * Receives the result of an asynchronous operation; T is the result's type.
	 */
	void onCallback(T object);
}
