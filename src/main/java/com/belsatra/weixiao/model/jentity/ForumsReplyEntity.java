/*
 * Serializable forum reply, built only from a ReplyResultEntity through its one constructor, with
 * a toString that covers all thirteen fields.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ForumsReplyEntity implements Serializable{

	public long uid = 0;
	public long pid = 0;
	public long tid = 0;
	public String message;
	public long dateline;
	public String username;
	public String avatar;
	public String num;
	public String web_reply;
	public String viewnum;
	public String replynum;
	public String pic;

	public String ext;

	/**
	 * Copies eight fields from the result, and num, web_reply, viewnum, replynum and ext stay
	 * null. A null argument throws NullPointerException at the first field read.
	 */
	public ForumsReplyEntity(ReplyResultEntity replyResultEntity) {
		this.uid = replyResultEntity.uid;
		this.pid = replyResultEntity.pid;
		this.tid = replyResultEntity.tid;
		this.message = replyResultEntity.message;
		this.dateline = replyResultEntity.dateline;
		this.username = replyResultEntity.username;
		this.avatar = replyResultEntity.avatar;
		this.pic = replyResultEntity.pic;
	}

	@Override
	public String toString() {
		return "ForumsReplyEntity{" +
				"uid=" + uid +
				", pid=" + pid +
				", tid=" + tid +
				", message='" + message + '\'' +
				", dateline=" + dateline +
				", username='" + username + '\'' +
				", avatar='" + avatar + '\'' +
				", num='" + num + '\'' +
				", web_reply='" + web_reply + '\'' +
				", viewnum='" + viewnum + '\'' +
				", replynum='" + replynum + '\'' +
				", pic='" + pic + '\'' +
				", ext='" + ext + '\'' +
				'}';
	}
}
