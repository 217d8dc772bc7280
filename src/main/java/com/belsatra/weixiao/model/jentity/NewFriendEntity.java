package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class NewFriendEntity implements Serializable {
	public long uid;
	public String sid;
	public String name;
	public String avatar;
}
