/*
 * One page of bureau news and notice items with size, count, page and hasNext.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class BureauNewsNotifyEntity {
	public int size;
	public int count;
	public int page;
	public boolean hasNext;
	/**通知新闻列表*/
	public ArrayList<BureauNewsNotifyItemEntity> list;
}
