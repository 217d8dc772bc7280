/*
 * Carries a chat notification: the sender ID, text, name and avatar address.
 */
package com.belsatra.weixiao.model.jentity;

public class MsgNotificationEntity {

	public long fromUsrId;
	public String msg;
	public String name;
	public String avatar; //头像地址
}
