/*
 * Serializable page of footprint items, with last as a long, plus count, page, hasNext and size.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class FootprintsListEntity implements Serializable{

	public ArrayList<FootprintsItemEntity> list;
	public long last;
	public int count;
	public int page;
	public boolean hasNext;
	public int size;

	public FootprintsListEntity() {
	}
}
