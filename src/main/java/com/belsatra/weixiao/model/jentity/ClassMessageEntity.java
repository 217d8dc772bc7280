/*
 * Holds one entry of the class message list: sender avatar and real name, message text, and two
 * int codes, processed and result.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One join request or notice in the class message list.
 */
public class ClassMessageEntity implements Serializable {
	private String avatar;
	private String msg;
	/**
	 * processed and result are plain int codes; this class does not interpret them.
	 */
	private int processed;
	private String realname;
	private int result;

	public String getAvatar() {
		return avatar;
	}

	public String getMsg() {
		return msg;
	}

	public int getProcessed() {
		return processed;
	}

	public String getRealname() {
		return realname;
	}

	public int getResult() {
		return result;
	}
}
