/*
 * Holds the user's role in a class as read-only fields: class id and name, role id and name, three
 * int codes and a reason text. The int codes are not interpreted here.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * Role of the signed-in user in the current class.
 */
public class RoleEntity implements Serializable {
	private int checked;
	private long cid;
	private int classes;
	private String classname;
	private int ek;
	private int id;
	private String name;
	private String reason;

	public int getChecked() {
		return checked;
	}

	public long getCid() {
		return cid;
	}

	public int getClasses() {
		return classes;
	}

	public String getClassname() {
		return classname;
	}

	public int getEk() {
		return ek;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getReason() {
		return reason;
	}
}
