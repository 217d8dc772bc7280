/*
 * Card number, join time and push setting for one check-in user.
 */
package com.belsatra.weixiao.model.jentity;

public class CheckInTeacherManageEntity {
	//用户卡号
	public String card;
	//用户加入时间
	public long dateline;
	//1为推送给家长，其他为不推送
	public int notification;
}
