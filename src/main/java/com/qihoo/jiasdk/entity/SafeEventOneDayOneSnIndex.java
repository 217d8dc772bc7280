/*
 * One device's events for a single day, with a total count and a title.
 */
package com.qihoo.jiasdk.entity;

import java.util.ArrayList;

public class SafeEventOneDayOneSnIndex extends Head  {
	private static final long serialVersionUID = 1L;
	public String sn;
	public int total;
	public ArrayList<Event> data = new ArrayList<Event>();
	public String title;
	
	/**
	 * Uses the first event's eventTime as the timestamp, and null or empty data gives 0.
	 */
	public long getTimestamp(){
		long timeStamp = 0;
		if(data != null && data.size() > 0){
			timeStamp = data.get(0).eventTime; 
		}
		
		return timeStamp;
		
	}
	
}
