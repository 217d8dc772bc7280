package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

public class ContactEntity implements Serializable {
	public long uid;
	public String sid;
	public String name;
	public String avatar;
}
