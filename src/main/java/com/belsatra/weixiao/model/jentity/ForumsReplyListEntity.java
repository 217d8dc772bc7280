/*
 * Serializable thread detail: error text, the thread, a browse history, a delete flag, the reply
 * page, a member count and an order string.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ForumsReplyListEntity implements Serializable{

	public String error;
	public ForumsListEntity thread;

	public BrowseRecordListEntity history;

	public int delete;
	public ForumsPostsEntity posts;
	public int members;
	public String order;

	public ForumsReplyListEntity() {
	}

}
