/*
 * One leave record inside a person's statistics: a type string, start, end and actual end times as
 * longs, and the duration split into day, hour and minute; toString prints each field.
 */
package com.belsatra.weixiao.model.jentity;

public class LeaveStatisticalNewDetailEntity {

    public String type;
    public long start_time  ;
    public long end_time ;

    public long real_end_time ;  
    public int day ;
    public int hour ;
    public int minute ;
	@Override
	public String toString() {
		return "LeaveStatisticalNewDetailEntity{" +
				"type='" + type + '\'' +
				", start_time=" + start_time +
				", end_time=" + end_time +
				", real_end_time=" + real_end_time +
				", day=" + day +
				", hour=" + hour +
				", minute=" + minute +
				'}';
	}
}
