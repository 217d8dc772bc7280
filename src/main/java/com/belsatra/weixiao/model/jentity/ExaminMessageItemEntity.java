/*
 * Single message item: uid, id and sid as longs, an apply int, name, title, avatar, status, and a
 * list of strings.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ExaminMessageItemEntity {
	
	public long uid;
	public long dateline;
	public long id;
	public long sid;
	public int apply;
	public String name;
	public String title;
	public String avatar;
	public String status;
	
	public ArrayList<String> data;

	public ExaminMessageItemEntity() {
	}
}
