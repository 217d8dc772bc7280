/*
 * One group chat on top of BaseModel: avatar, name, ids, member count, last message, update time,
 * members, unread count, status and alert.
 */
package com.belsatra.weixiao.model.jentity;

import java.util.ArrayList;

public class GroupChatEntity extends BaseModel {

	private static final long serialVersionUID = -835369470783497452L;
	public String avatar;
	public String name;
	public long gid;
	public long cid;
	public int member;
	public String lastMessage;
	public long updateTime;
	public ArrayList<GroupChatMemberEntity> members;
	public int unReadCount;
	public int status;
	public int alert;
	/**
	 * needChangeTitle starts as false until something sets it.
	 */
	public boolean needChangeTitle = false;
}
