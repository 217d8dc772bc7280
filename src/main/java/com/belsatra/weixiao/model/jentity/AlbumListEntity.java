/*
 * Serializable page of AlbumEntity items with a count, a last value and a hasNext flag.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumListEntity implements Serializable {
	public int count;
	public ArrayList<AlbumEntity> list;
	public long last;
	public boolean hasNext;
}
