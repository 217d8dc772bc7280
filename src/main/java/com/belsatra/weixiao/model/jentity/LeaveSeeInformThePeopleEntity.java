/*
 * A person record with two ids, a name and an avatar; toString quotes the two strings.
 */
package com.belsatra.weixiao.model.jentity;

public class LeaveSeeInformThePeopleEntity {
	public long sid;
	public long uid;
	public String name;
	public String avatar;
	
	@Override
	public String toString() {
		return "LeaveSeeInformThePeopleEntity{" +
				"sid=" + sid +
				", uid=" + uid +
				", name='" + name + '\'' +
				", avatar='" + avatar + '\'' +
				'}';
	}
}
