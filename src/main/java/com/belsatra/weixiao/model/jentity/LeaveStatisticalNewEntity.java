/*
 * Like LeaveStatisticalEntity, but with a minutes total and the person's individual records in
 * listdetail. toString nests each record's own toString, so the output grows with the length of
 * the list.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class LeaveStatisticalNewEntity {

    public long uid;
    public int count;
    public int days;
    public int hours;
    public int minutes;
    public String name;
    public String avatar;

    public ArrayList<LeaveStatisticalNewDetailEntity> listdetail;

	@Override
	public String toString() {
		return "LeaveStatisticalNewEntity{" +
				"uid=" + uid +
				", count=" + count +
				", days=" + days +
				", hours=" + hours +
				", minutes=" + minutes +
				", name='" + name + '\'' +
				", avatar='" + avatar + '\'' +
				", listdetail=" + listdetail +
				'}';
	}
}
