package com.belsatra.weixiao.controller.utils;

/**
 * 所有的传入参数有可能为空
 */
interface Ilog {
	/**
	 * 打印出错误信息（ERROR级别）
	 */
	public abstract void e(String msg, Object arg1);

	/**
	 * 打印出警告信息（WARN级别）
	 */
	public abstract void w(String msg, Object arg1);

	/**
	 * 打印出信息（INFO级别）
	 */
	public abstract void i(String msg, Object arg1);

	/**
	 * 打印出调试信息（DEBUG级别）
	 */
	public abstract void d(String msg, Object arg1);

	/**
	 * 打印出详细信息（VERBOSE级别）
	 */
	public abstract void v(String msg, Object arg1);

	/**
	 * 将msg2字符串写到msg中。
	 */
	public abstract void writeFile(String msg, String msg2);
	
}
