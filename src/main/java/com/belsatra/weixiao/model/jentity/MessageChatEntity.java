/*
 * Builds one chat list row from a message and orders rows for display. The MessageEntity
 * constructor copies ids, time, text and status, then takes atMe from the caller or, for a
 * received group message, searches the text for "@" followed by the user's real name and a space.
 * compareTo puts a higher top first, then a newer updateTime, and equals matches rows on friend,
 * gid and sid.
 */
package com.belsatra.weixiao.model.jentity;

import com.belsatra.weixiao.controller.utils.StringUtil;
import com.belsatra.weixiao.model.dao.ConfigDao;

import java.io.Serializable;

/**
 * 聊天消息实体
 */
public class MessageChatEntity implements Serializable, Comparable {
	public long gid;//群ID
	public long cid;//班级ID
	public String sid;//班级ID 字符串
	public String sname;//学校名称
	public UserProfileMiniEntity profile;
	/**
	 * Read from ConfigDao once, when the instance is created, so it keeps the user id that was
	 * current at that moment.
	 */
	public long myUserId = ConfigDao.getInstance().getUID();//当前客户端登录用户ID
	
	/**gid>0时，表示群ID，gid=0表示单人聊天，friend表示对方ID**/
	public long friend;

	public long updateTime;
	public long top;//置顶信息获取
	public String latestMsg;//最近的一条消息
	public int status;//0:未读 1:已读
	public int atMe; //@Me类型
	public int unreadCount;//未读的条目数

	public boolean selected;//是否被选中
	public int position;//用户在群中位置
	public boolean deleted;
	
	public MessageChatEntity() {
		super();
	}

	public boolean equals(Object obj) {
		if (obj instanceof MessageChatEntity) {
			MessageChatEntity u = (MessageChatEntity) obj;

			// Only friend, gid and sid take part, so two rows with the same three keys are equal
			// whatever their time, text or unread counts.
			return u.friend == this.friend && u.gid == this.gid && u.sid.equals(this.sid);
		}
		return super.equals(obj);
	}
	
	public MessageChatEntity(MessageEntity msg, int atMe) {
		super();
		this.gid = msg.gid;
		this.cid = msg.cid;
		this.sid = msg.sid;
		this.sname = msg.sname;
		this.position = msg.position;
		this.friend = msg.getFriendIdForChat();
		this.updateTime = msg.timestamp;
		this.latestMsg = msg.getLastMessage();
		this.status = msg.status;
		// A positive atMe from the caller takes precedence; otherwise only group messages (gid >
		// 0) that this user did not send are scanned, and single chats keep atMe at 0.
		if (atMe > 0) {
			this.atMe = atMe;
		}
		else if (this.gid > 0 && !msg.isSend()) {
			this.atMe = getAtMe(msg.message);
		}
	}
	
	private int getAtMe(String message) {
		// Example: a real name X gives the key "@X ", so "hi @X see this" matches, but text ending
		// in "@X" with no trailing space does not.
		String atMeKey = "@" + ConfigDao.getInstance().getRealName()+" ";
		if (!StringUtil.isEmpty(message) && message.indexOf(atMeKey) >= 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compareTo(Object another) {
		// Arguments that are not chat rows compare as equal, so a stable sort leaves them in
		// place.
		if (!(another instanceof MessageChatEntity)) {
			return 0;
		}
		MessageChatEntity m = (MessageChatEntity)another;
		// Example: a row with top 1 sorts before one with top 0; with equal top, updateTime 200
		// sorts before 100, so the newest comes first.
		if (this.top > m.top) {
			return -1;
		}
		else if (this.top < m.top) {
			return 1;
		}

		if (this.updateTime > m.updateTime) {
			return -1;
		}
		else if (this.updateTime < m.updateTime) {
			return 1;
		}
		return 0;
	}

}
