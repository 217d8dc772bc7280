/*
 * Group profile: name, alert, ids, member count, department avatar and master flag, contact flag,
 * unread count in last, dateline and messageCount.
 */
package com.belsatra.weixiao.model.jentity;

public class GroupProfileEntity {

	public String name;
	public int alert;
	public long gid;
	public int member;
	public String department_avatar;
	public boolean contact;
	public long uid;
	public long cid;
	public int last;//有多少条未读讯息
	public long dateline;
	public boolean department_master;

	public int messageCount;
}
