/*
 * A page of per-person leave totals with the usual paging fields.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class LeaveStatisticalDetailEntity {
	public int page;
	public int size;
	public int last ;
	public int count;
	public boolean hasNext ;
    public ArrayList<LeaveStatisticalEntity> list;
}
