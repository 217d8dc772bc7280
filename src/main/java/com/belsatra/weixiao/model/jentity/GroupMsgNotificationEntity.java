/*
 * Wraps a group chat together with a title string.
 */
package com.belsatra.weixiao.model.jentity;

public class GroupMsgNotificationEntity {
	
	public GroupChatEntity groupChatEntity;
	public String title;
}
