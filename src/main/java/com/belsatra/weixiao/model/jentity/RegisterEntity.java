package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Answer of a registration: the new user's id, name, phone, school type and user key.
 */
public class RegisterEntity implements Serializable {
	private String mobile;
	/**
	 * Same token, type and uid as LoginEntity, plus mobile and username.
	 */
	private String token;
	private String type;
	private long uid;
	private String username;

	public String getMobile() {
		return mobile;
	}

	public String getToken() {
		return token;
	}

	public String getType() {
		return type;
	}

	public long getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}
}
