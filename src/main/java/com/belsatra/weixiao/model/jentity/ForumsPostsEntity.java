/*
 * Serializable page of replies in which count and size are strings, while page and last are ints.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumsPostsEntity implements Serializable{

	public String count;
	public int page;
	public String size;
	public ArrayList<ForumsReplyEntity> list;
	public boolean hasNext;
	public int last;

	public ForumsPostsEntity() {
	}

	/**
	 * Quotes count and size as text and prints list through each reply's own toString.
	 */
	@Override
	public String toString() {
		return "ForumsPostsEntity{" +
				"count='" + count + '\'' +
				", page=" + page +
				", size='" + size + '\'' +
				", list=" + list +
				", hasNext=" + hasNext +
				", last=" + last +
				'}';
	}
}
