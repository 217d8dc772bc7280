/*
 * One mail item with its pictures and a paged reply list. The three nested classes are non-static
 * inner classes, so building one needs an enclosing MailDetailEntity, and none of them implements
 * Serializable.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class MailDetailEntity {

	public long  id;
	public long  uid;
	public String title;
	public String content;
	public long dateline;
	public int type; // 1意见 2求助 3忠告 4请教
	public int status;// 0待回复  1已回复
	public String name;// 查看回复只能看到回复人别名
	public ArrayList<Pictures> pictures;
	public Reply reply;
	
	public class Reply {
		public int page;
		public int size;
		public int last;
		public int count;
		public boolean hasNext;
		public ArrayList<ReplyList> list;
	}
	
	public class ReplyList {
		public long id;
		public long uid;
		public long tid;
		public String content;
		public long dateline;
		public String name;
	}
	
	public class Pictures {
		public int id;
		public String url;
		public String thumb;
		public long dateline;
	}

	
}
