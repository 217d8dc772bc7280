/*
 * One page of message items, where last is a long, together with count, page, hasNext and size.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class ExaminMessageEntity {

	public ArrayList<ExaminMessageItemEntity> list;
	public long last;
	public int count;
	public int page;
	public boolean hasNext;
	public int size;

	public ExaminMessageEntity() {
	}

}
