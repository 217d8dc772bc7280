/*
 * Vehicle part of an application: category, id and quantity.
 */
package com.belsatra.weixiao.model.jentity;

public class CarPoolingApplicationSomeListCarEntity {
	/** 车类型 */
	public String category;
	/** 车ID */
	public long id;
	/** 车辆数 */
	public int quantity;
}
