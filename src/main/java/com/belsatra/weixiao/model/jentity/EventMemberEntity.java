/*
 * One event member. The constructor sets avatar to an empty string instead of leaving it null.
 */
package com.belsatra.weixiao.model.jentity;

public class EventMemberEntity {

	public int uid;
	public int sex;
	public String avatar;
	public String username;
	public String note;

	public EventMemberEntity() {
		this.avatar = "";
	}

}
