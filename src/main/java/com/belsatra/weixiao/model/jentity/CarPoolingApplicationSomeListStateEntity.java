/*
 * Application state as an id with its description text.
 */
package com.belsatra.weixiao.model.jentity;

public class CarPoolingApplicationSomeListStateEntity {
	/** 状态ID */
	public long id;
	/** 状态描述 */
	public String value;
}
