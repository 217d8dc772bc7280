/*
 * Holds one page of news posts, with hasNext marking whether more follow. hasNext starts false and
 * list stays null until set. isFirstIn is a separate public flag that also starts false.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class NewsListJEntity {

	private boolean hasNext = false;
	private ArrayList<NewsJEntity> list;

	public boolean isFirstIn = false;


	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public ArrayList<NewsJEntity> getList() {
		return list;
	}

	public void setList(ArrayList<NewsJEntity> list) {
		this.list = list;
	}

}
