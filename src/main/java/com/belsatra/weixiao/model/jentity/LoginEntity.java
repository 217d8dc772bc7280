package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Answer of a login: user id, school type and user key.
 */
public class LoginEntity implements Serializable {
	private String token;
	/**
	 * School type as a string; compare it with equals, not as a number.
	 */
	private String type;
	private long uid;

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public long getUid() {
		return uid;
	}
}
