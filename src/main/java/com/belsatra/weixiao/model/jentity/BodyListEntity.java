/*
 * One page of BodyDetailEntity records with page, size, count, last and hasNext.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class BodyListEntity {
	public ArrayList<BodyDetailEntity> list;
	public int page;
	public int size;
	public int count;
	public long last;
	public boolean hasNext;// 是否下一页
}
