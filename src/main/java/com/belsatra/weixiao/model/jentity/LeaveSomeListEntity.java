/*
 * Summary row for one leave request in a list, with a time range, type and status options, a
 * duration split into day, hour and minute, and unread and comment markers.
 */
package com.belsatra.weixiao.model.jentity;

public class LeaveSomeListEntity {
	
    public long lid;
    public int rid;// 标志该请假有一个评论(有老师对学生请假单的点评)
    public long sid;
    public long uid;
    public String apply_name;
    public long dateline;
    public long start;
    public long end;
    public LeaveOptionsEntity type;
    public LeaveOptionsEntity status;
    public int day;
    public int hour;
    public int minute;
    public int msg_type; //   1有未读消息   0没有
    public int comment;//标记  1表示已读转已读     2表示已读转未读
}
