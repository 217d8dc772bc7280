/*
 * Holds one followed wiki author's avatar, name, school and uid as strings; it has no setters, so
 * values are filled from outside the class, such as by deserialization.
 */
package com.belsatra.weixiao.model.jentity;

import java.io.Serializable;

/**
 * One followed wiki author.
 */
public class WikiPeopleEntity implements Serializable {
	private String avatar;
	private String name;
	private String school;
	private String uid;

	public String getAvatar() {
		return avatar;
	}

	public String getName() {
		return name;
	}

	public String getSchool() {
		return school;
	}

	public String getUid() {
		return uid;
	}
}
