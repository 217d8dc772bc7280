/*
 * Summarises notification groups. audits, robots and threads are nested entries of the same type.
 * hasNew reports whether any of them holds more items than its matching chat record has unread.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.custom.MsgChatV1Controller;

public class MessageNotificationEntity {

	public long timestamp; // 这条记录的最新时间
	public String title;   //主题
	public String name;    // 最近发消息人的名字
	public int size;        //总数

	public String sid;
	public int type;

	public MessageNotificationEntity audits;
	public MessageNotificationEntity robots;//闲话
	public MessageNotificationEntity threads;

	public String message;
	public String avatar;//不是版块的话，看详情中的，最新的一个消息的网络头像地址，版块的话没有

	public boolean hasNew() {
		return hasNew(audits) || hasNew(threads) || hasNew(robots);
	}

	/**
	 * Looks up the chat stored under the negated type as friend ID for MainConfig.sid; e.g. type 3
	 * checks friend ID -3. A null entry is not new. With no stored chat, any positive size is new;
	 * otherwise size must exceed that chat's unreadCount.
	 */
	private boolean hasNew(MessageNotificationEntity current) {
		if (current == null) {
			return false;
		}
		boolean readStatus = true;
		int moduleId = -current.type;
		MessageChatEntity oldChat = MsgChatV1Controller.getInstance().getChatByFriendId(moduleId, MainConfig.sid);
		if (oldChat == null) {
			if (current != null && current.size > 0) {
				readStatus = false;
			}
		} else {
			if (current != null && current.size > oldChat.unreadCount) {
				readStatus = false;
			}
		}
		return !readStatus;
	}
}
