/*
 * One comment on an event: the commenter's uid, the message text and the author name.
 */
package com.belsatra.weixiao.model.jentity;

public class EventCommentEntity {

	public int uid;
	public String message;
	public String author;   //发布评论的用户姓名

	public EventCommentEntity() {
	}

}
