/*
 * One recording schedule entry: camera, start and end time strings, a weekday bit mask and a
 * status.
 */
package com.belsatra.weixiao.model.jentity;

public class ManagementCameraListEntity {
	public long id;
	public int camera;
	public String start_time;
	public String end_time;
	/**
	 * Example: a value of 5 (binary 101) sets bit 0 and bit 2, selecting the first and third days
	 * counted from the low bit.
	 */
	public int weekdate; //为星期设置，每位二进制位相应的表示星期，由低位开始
	public int status;   //  录播状态  1:录播  2：不录播
}
