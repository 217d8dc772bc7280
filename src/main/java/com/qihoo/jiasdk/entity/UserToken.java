/*
 * Holds uid, usid and push key, and check reports whether all three are non-empty.
 */
package com.qihoo.jiasdk.entity;

import android.text.TextUtils;

public class UserToken {

	private String pushKey;
	private String uid;
	private String usid;

	public UserToken() {
	}

	public UserToken(final String uid, final String usid,
			final String pushTokenTemp) {
		this.uid = uid;
		this.usid = usid;
		this.setPushKey(pushTokenTemp);
	}

	/**
	 * TextUtils.isEmpty treats null and an empty string the same, so check returns false if any
	 * one of the three fields is unset or blank.
	 */
	public boolean check() {
		return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(usid)
				&& !TextUtils.isEmpty(pushKey);
	}

	public String getPushKey() {
		return pushKey;
	}

	public String getUid() {
		return uid;
	}

	public String getUsid() {
		return usid;
	}

	public void setPushKey(String pushKey) {
		this.pushKey = pushKey;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsid(String usid) {
		this.usid = usid;
	}
}
