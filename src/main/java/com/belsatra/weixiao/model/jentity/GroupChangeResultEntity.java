/*
 * Result of a group change: a message entity plus the uid and the gid.
 */
package com.belsatra.weixiao.model.jentity;

public class GroupChangeResultEntity {

	public MessageEntity message;
	public long uid;
	public long gid;

	public GroupChangeResultEntity() {
	}
}
