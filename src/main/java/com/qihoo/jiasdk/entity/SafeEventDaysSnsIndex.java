/*
 * Multi-day event index whose list of per-day entries starts empty, so a new instance returns an
 * empty list rather than null.
 */
package com.qihoo.jiasdk.entity;

import java.util.ArrayList;

public class SafeEventDaysSnsIndex extends Head  {
	private static final long serialVersionUID = 1L;
	public ArrayList<SafeEventOneDaySnsIndex> index = new ArrayList<SafeEventOneDaySnsIndex>();
	                                                                                 
	public ArrayList<SafeEventOneDaySnsIndex> getIndex(){
		return index;
	}
}
