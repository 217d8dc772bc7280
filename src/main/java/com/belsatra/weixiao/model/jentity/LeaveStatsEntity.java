/*
 * Recursive leave statistic node: an int type, a count kept as a string, a name, and child entries
 * in message. toString prints the whole subtree.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class LeaveStatsEntity {
	public int type;    //请假类型
	public String count;   //选择类型的节数
	public String name;
	public ArrayList<LeaveStatsEntity> message;

	@Override
	public String toString() {
		return "LeaveStatsEntity{" +
				"type=" + type +
				", count='" + count + '\'' +
				", name='" + name + '\'' +
				", message=" + message +
				'}';
	}
}
