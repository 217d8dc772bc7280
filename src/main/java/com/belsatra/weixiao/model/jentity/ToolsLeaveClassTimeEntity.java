/*
 * Four strings: checkin and checkout times, plus master and tel.
 */
package com.belsatra.weixiao.model.jentity;

/**
 * 功能: 早退时间
 */
public class ToolsLeaveClassTimeEntity {
	public String checkin;
	public String checkout;
	public String master;
	public String tel;
}
