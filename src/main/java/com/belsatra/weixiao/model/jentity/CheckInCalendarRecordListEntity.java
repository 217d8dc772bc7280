/*
 * One check-in entry with id, status, time, school, date, flag, card, ccid, note, and tip (default
 * 0).
 */
package com.belsatra.weixiao.model.jentity;

public class CheckInCalendarRecordListEntity {

	public long id;
	public int status;
	public long dateline;
	public long sid;// 学校ID
	public String date;
	public int flag;
	public String card;
	public long ccid;// 家长返回ID为夫妻卡ID，老师返回ID为当前班级ID
	public String note;
	public int tip = 0;
}
