package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One person in a contacts group (parents, teachers, classmates, friends).
 */
public class ContactEntity implements Serializable {
	/**
	 * Public fields without getters, written directly by app code.
	 */
	public long uid;
	public String sid;
	public String name;
	public String avatar;
}
