/*
 * A count and a list of per-person leave statistics; toString prints the list through each
 * element's own toString.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class LeaveStatisticalDetailNewEntity {
	public int count ;
    public ArrayList<LeaveStatisticalNewEntity> list;

	@Override
	public String toString() {
		return "LeaveStatisticalDetailNewEntity{" +
				"count=" + count +
				", list=" + list +
				'}';
	}
}
