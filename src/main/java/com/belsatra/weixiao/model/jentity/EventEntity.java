/*
 * Describes one event: title, time, location, poster, start and end times, pictures, member count
 * text, and its join state.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class EventEntity{
	public static final String E_TYPE_LEAGUE = "league";
	public static final String E_TYPE_CLASS = "class";

	public String title;

	/**
	 * time defaults to a fixed literal rather than null, so a reader gets a non-null string until
	 * it is overwritten.
	 */
	public String time = "2013.10.01";

	public String location;

	public String poster;
	public long starttime;
	public long endtime;

	public String detail;
	public String digest;
	public String membernum;
	public int stick;

	public ArrayList<String> pics;

	public int eventid;

	public String mtagtype; //活动类型，E_TYPE_LEAGUE或E_TYPE_CLASS
	/**
	 * status and joined both start as false until set.
	 */
	public boolean status = false;
	public boolean joined = false;//true表示已参加，false表示未参加
}
