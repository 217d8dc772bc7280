package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One person in the new friends list.
 */
public class NewFriendEntity implements Serializable {
	/**
	 * uid and sid are separate ids of different types; keep them apart.
	 */
	public long uid;
	public String sid;
	public String name;
	public String avatar;
}
