/*
 * Per-person leave totals: count, days and hours, with a name and an avatar.
 */
package com.belsatra.weixiao.model.jentity;

public class LeaveStatisticalEntity {
	
    public String name;
    public long uid;
    public int count;
    public int days;
    public int hours;
    public String avatar;
}
